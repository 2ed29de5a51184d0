/*
 * Shows a call alert as a window drawn over other apps, while the service runs in the foreground.
 * onStartCommand reads the intent extras. A CALL value of "EXIT" or "NOTE" takes the alert down
 * through removeOverlay. Any other intent inflates alert_frame, fills it from text, type and who,
 * and places it at the saved offset. The attached view is kept in overlayView, and
 * RunFlags.alertShown records that an alert was put up. removeOverlay uses both to detach the
 * window and stop the service. Dragging the alert moves it vertically and saves the new offset in
 * the Settings preferences.
 */
package callfilter.app.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationCompat
import callfilter.app.R
import crash.CrashReporter

class AlertService: Service() {

    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * The view last handed to the window manager, or null; onStartCommand replaces it and
     * removeOverlay detaches it.
     */
    private var overlayView: View? = null

    override fun onBind(intent: Intent): IBinder? {
        TODO("Not yet implemented")
    }

    /**
     * Creates the quiet notification channel and promotes the service to the foreground with
     * notification id 1, so repeated calls update one notification.
     */
    private fun showForegroundNotification() {

        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        val cancelledIntent = Intent(this, AlertService::class.java)
        cancelledIntent.putExtra("CALL", "NOTE")
        // Tapping the notification sends CALL=NOTE back here, and onStartCommand removes the
        // alert as on "EXIT". FLAG_IMMUTABLE is required from API 31 on.
        val cancelledPendingIntent = PendingIntent.getService(this, 3, cancelledIntent, PendingIntent.FLAG_IMMUTABLE)

        val notificationChannelId = "CallFilter_service"

        // Notification channels exist only from API 26; older versions rely on the builder's
        // PRIORITY_LOW instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val channel = NotificationChannel(
                    notificationChannelId,
                    getString(R.string.pas_ServiceName),
                    NotificationManager.IMPORTANCE_DEFAULT)
                channel.enableLights(false)
                channel.setShowBadge(false)
                channel.enableVibration(false)
                // Once a channel exists, Android keeps its sound, lights and vibration settings,
                // so changes here reach only fresh installs.
                channel.setSound(null, null)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                manager.createNotificationChannel(channel)
            }
            catch (ex: Exception) {
                CrashReporter.getInstance().report(ex)
            }
        }

        val builder = NotificationCompat.Builder(this, notificationChannelId)
        builder.setTicker(null)

        builder.setContentTitle(getString(R.string.app_name))
        builder.setContentText(getString(R.string.pas_ServiceName))
        builder.setAutoCancel(false)
        builder.setOngoing(true)

        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(R.drawable.ic_launcher_foreground)
        builder.setPriority(NotificationCompat.PRIORITY_LOW)
        builder.setContentIntent(cancelledPendingIntent)

        startForeground(1, builder.build())
    }

    /**
     * Drops foreground state and its notification, detaches the window, then stops the service
     * only if an alert was marked shown; otherwise the service keeps running without a
     * notification.
     */
    private fun removeOverlay() {
        stopForeground(true)

        val stopWindowManager = getSystemService(WINDOW_SERVICE) as WindowManager
        if(overlayView != null) {
            // The window manager throws IllegalArgumentException for a view that is not attached,
            // for example one already removed; it is reported and not rethrown.
            try { stopWindowManager.removeView(overlayView) }
            catch (ex: IllegalArgumentException) {
                CrashReporter.getInstance().report(ex)
            }
        }

        if(RunFlags.alertShown) {
            RunFlags.alertShown = false
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent arrives when the system recreates a START_STICKY service; NOT_STICKY keeps
        // it from being recreated again.
        if(intent == null) return START_NOT_STICKY

        // A missing CALL extra becomes "", so the intent is treated as a request to show an alert.
        val call = intent.getStringExtra("CALL").orEmpty()

        if(call == "EXIT" || call == "NOTE") {
            // startForeground runs even on exit, and removeOverlay takes the notification down
            // right after.
            showForegroundNotification()
            removeOverlay()
            return START_NOT_STICKY
        }

        val text = intent.getStringExtra("text").orEmpty()
        // A missing type defaults to 1 and is shown as an unwanted call.
        val type = intent.getIntExtra("type", 1)
        val who = intent.getStringExtra("who").orEmpty()

        showForegroundNotification()

        // Overlay windows need TYPE_APPLICATION_OVERLAY from API 26 and TYPE_SYSTEM_ERROR before.
        // FLAG_NOT_FOCUSABLE leaves key input with the app below, and FLAG_DIM_BEHIND dims the
        // screen by dimAmount.
        val topWindowParams =
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT)
            else
                WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                    PixelFormat.TRANSLUCENT)

        val settingsPreferences: SharedPreferences? = applicationContext?.getSharedPreferences("Settings", Context.MODE_PRIVATE)

        val alertX = settingsPreferences?.getInt("alertX", 0) ?: 0
        // With CENTER_VERTICAL gravity, y is an offset from the screen's middle, so the default
        // -300 puts the alert 300 px above centre; x counts from the start edge.
        val alertY = settingsPreferences?.getInt("alertY", -300) ?: -300

        topWindowParams.gravity = Gravity.CENTER_VERTICAL or Gravity.START
        topWindowParams.x = alertX
        topWindowParams.y = alertY
        topWindowParams.dimAmount = 0.1f

        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val windowManager = getSystemService(WINDOW_SERVICE) as WindowManager

        var overlay: View? = null

        // Without overlay permission, overlay stays null and every later ?. call does nothing, yet
        // overlayView becomes null and alertShown becomes true.
        if(inflater != null && Settings.canDrawOverlays(this)) {
            try {
                // Inflating with a null root is deliberate: the window's layout comes from
                // topWindowParams when the view is added.
                @SuppressLint("InflateParams")
                overlay = inflater.inflate(R.layout.alert_frame, null)

                windowManager.addView(overlay, topWindowParams)
            }
            catch (ex: Exception) {
                CrashReporter.getInstance().report(ex)
            }
        }

        val overlayTitle = overlay?.findViewById<TextView>(R.id.textView21)
        val overlayText = overlay?.findViewById<TextView>(R.id.textView_name)

        overlayText?.text = text

        val overlayImage = overlay?.findViewById<ImageView>(R.id.imageView_status)

        // Type 1 means unwanted and 5 means allowed; any other value, for example 3, gets the
        // question icon and the undefined-call title.
        when (type) {
            1 -> {
                overlayImage?.setImageResource(R.drawable.ic_negative)
                overlayTitle?.text = getString(R.string.pas_UnwantedCall)
            }
            5 -> {
                overlayImage?.setImageResource(R.drawable.ic_positive)
                overlayTitle?.text = getString(R.string.pas_AllowedCall)
            }
            else -> {
                overlayImage?.setImageResource(R.drawable.ic_question)
                overlayTitle?.text = getString(R.string.pas_NotDefCall)
            }
        }

        // A non-empty caller name overrides the title chosen by type.
        if(who != "" && overlayTitle != null) overlayTitle.text = who

        val overlayClose = overlay?.findViewById<ImageButton>(R.id.imageButtonClose)

        overlayClose?.setImageResource(R.drawable.ic_window_close)
        overlayClose?.setBackgroundColor(getColor(R.color.alertBack))
        overlayClose?.setColorFilter(getColor(R.color.alertText))
        overlayClose?.setOnClickListener {
            removeOverlay()
        }

        val rootContainer = overlay?.findViewById<ConstraintLayout>(R.id.root_container)
        // Returning true consumes each event, so the view keeps receiving ACTION_MOVE and
        // ACTION_UP.
        rootContainer?.setOnTouchListener { _, motionEvent ->
            // Moves the alert along with the finger and remembers where it was left
            when (motionEvent.action) {
                MotionEvent.ACTION_MOVE -> {
                    // rawY is absolute, and half the screen height is subtracted to match the
                    // centre-based gravity: on a 2000 px screen, a finger at 700 gives y = -300.
                    topWindowParams.y = (motionEvent.rawY - resources.displayMetrics.heightPixels / 2f).toInt()
                    windowManager.updateViewLayout(overlay, topWindowParams)
                }
                MotionEvent.ACTION_UP -> {
                    // Only y is stored; alertX is read at start but never written here.
                    getSharedPreferences("Settings", Context.MODE_PRIVATE).edit()
                        .putInt("alertY", topWindowParams.y)
                        .apply()
                }
            }
            true
        }

        // An overlay still shown from an earlier alert is removed, so exit can reach the new one.
        if(overlayView != null) {
            try { windowManager.removeView(overlayView) }
            catch (ex: IllegalArgumentException) {
                CrashReporter.getInstance().report(ex)
            }
        }
        overlayView = overlay
        RunFlags.alertShown = true

        // START_STICKY asks the system to recreate the service after it is killed, which brings
        // the null intent handled at the top.
        return START_STICKY
    }
}
