/*
 * Robolectric tests of AlertService's overlay and foreground notification. alert() grants the
 * overlay right and starts the service with a command, a type, a text and a caller's name.
 * overlays() reads the views the shadow window manager holds, and the other helpers read the
 * newest view's title and icon. The tests cover the look per type, the path without permission,
 * closing, dragging, exiting and replacement.
 */
package callfilter.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import callfilter.app.services.AlertService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AlertServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ServiceController<AlertService> alert(int type, String who) {
        ShadowSettings.setCanDrawOverlays(true);
        // The CALL extra carries the command: CALL here, and EXIT further down.
        Intent intent = new Intent(context, AlertService.class).putExtra("CALL", "CALL")
                .putExtra("type", type).putExtra("text", "Spam, 12 reports").putExtra("who", who);
        return Robolectric.buildService(AlertService.class, intent).create().startCommand(0, 1);
    }

    private List<View> overlays() {
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
    }

    private View overlay() {
        // The newest overlay is the last view added, which matters when a test leaves an earlier
        // alert open.
        return overlays().get(overlays().size() - 1);
    }

    private String title() {
        return ((TextView) overlay().findViewById(R.id.textView21)).getText().toString();
    }

    private int icon() {
        // Compares the resource the drawable was created from, not its pixels.
        return shadowOf(((ImageView) overlay().findViewById(R.id.imageView_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void unwantedCallShowsItsOverlayAndNotification() {
        AlertService service = alert(1, "").get();

        assertEquals(context.getString(R.string.pas_UnwantedCall), title());
        assertEquals(R.drawable.ic_negative, icon());
        assertEquals("Spam, 12 reports", ((TextView) overlay().findViewById(R.id.textView_name)).getText().toString());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("CallFilter_service", notification.getChannelId());
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.pas_ServiceName), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher_foreground, notification.getSmallIcon().getResId());
    }

    @Test
    public void titleAndIconFollowTheTypeAndTheCallersName() {
        alert(5, "Office");
        assertEquals("Office", title());
        assertEquals(R.drawable.ic_positive, icon());
        // The first alert stays open, so these checks rely on overlay() picking the newest view. A
        // non-empty who becomes the title; with no who, type 3 falls back to the not-defined text.
        alert(3, "");
        assertEquals(context.getString(R.string.pas_NotDefCall), title());
        assertEquals(R.drawable.ic_question, icon());
    }

    @Test
    public void withoutOverlayPermissionOnlyTheNotificationShows() {
        ShadowSettings.setCanDrawOverlays(false);
        // There are no command, text or who extras here. With overlays refused, the service still
        // goes foreground with notification id 1 and keeps running.
        AlertService service = Robolectric.buildService(AlertService.class, new Intent().putExtra("type", 1)).create().startCommand(0, 1).get();

        assertTrue(overlays().isEmpty());
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void closeDragAndExit() {
        AlertService closed = alert(1, "").get();
        // Closing removes the overlay and makes the service stop itself.
        overlay().findViewById(R.id.imageButtonClose).performClick();
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(closed).isStoppedBySelf());

        ServiceController<AlertService> dragged = alert(1, "");
        View root = overlay().findViewById(R.id.root_container);
        // MotionEvent.obtain takes downTime, eventTime, action, x and y, so this is a move to y
        // 400 followed by a release there.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 400, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
        // The saved offset is measured from the screen's middle. On a screen 1,920 px tall, a drop
        // at 400 saves 400 - 960 = -560.
        int expectedY = 400 - context.getResources().getDisplayMetrics().heightPixels / 2;
        assertEquals(expectedY, context.getSharedPreferences("Settings", 0).getInt("alertY", 0));
        // EXIT reaches the same running service through its controller, with start id 2.
        dragged.withIntent(new Intent().putExtra("CALL", "EXIT")).startCommand(0, 2);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(dragged.get()).isStoppedBySelf());

        alert(1, "");
        // A fresh alert places its window at the saved offset.
        assertEquals(expectedY, ((WindowManager.LayoutParams) overlay().getLayoutParams()).y);
    }

    @Test
    public void aSecondAlertReplacesTheFirstAndTappingTheNotificationClosesIt() {
        ServiceController<AlertService> shown = alert(1, "");
        // A second start on the running service, with no command, leaves a single overlay instead
        // of adding one more.
        shown.withIntent(new Intent().putExtra("type", 5)).startCommand(0, 2);
        assertEquals(1, overlays().size());

        // Replays the intent behind the notification's content intent as a start command, the way
        // a tap would deliver it.
        shown.withIntent(shadowOf(shadowOf(shown.get()).getLastForegroundNotification().contentIntent).getSavedIntent()).startCommand(0, 3);
        assertTrue(overlays().isEmpty());
        assertTrue(shadowOf(shown.get()).isStoppedBySelf());
    }
}
