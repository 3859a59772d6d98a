// Stand-in for androidx's NotificationManagerCompat (not served by any registry here):
// mNotificationManager is the platform NotificationManager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    public final NotificationManager mNotificationManager;

    public NotificationManagerCompat(Context context) {
        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
