/*
 * Callback shape of a permission-request result: request code, permission names and grant codes.
 */
package app.recorder.ui.common.listeners;

public interface OverlayPermissionCallback {
    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
