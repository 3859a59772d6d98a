// Stand-in for androidx's NotificationManagerCompat (not served by any registry here): b is the
// platform NotificationManager.
package c.h.e;

import android.app.NotificationManager;
import android.content.Context;

public class h {
    public final NotificationManager b;

    public h(Context context) {
        b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
