// Stand-in for androidx's ContextCompat (not served by any registry here): asks the platform.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
