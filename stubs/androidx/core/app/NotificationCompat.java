package androidx.core.app;

import android.app.Notification;
import android.content.Context;

/** Stand-in for AndroidX core's NotificationCompat, which is not served as a jar: the platform's builder. */
public final class NotificationCompat {
    public static final int PRIORITY_LOW = Notification.PRIORITY_LOW;

    public static class Builder extends Notification.Builder {
        /**
         * Needs API level 26 in this stub, unlike NotificationCompat's builder, which also works
         * on older releases.
         */
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }
    }
}
