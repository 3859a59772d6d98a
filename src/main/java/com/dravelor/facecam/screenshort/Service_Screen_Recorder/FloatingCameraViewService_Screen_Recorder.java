package com.dravelor.facecam.screenshort.Service_Screen_Recorder;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

/**
 * Face-cam overlay: a small draggable overlay window showing the front camera's preview while
 * recording.
 */
public class FloatingCameraViewService_Screen_Recorder extends Service implements SurfaceHolder.Callback, View.OnTouchListener {

    public String TAG = FloatingCameraViewService_Screen_Recorder.class.getSimpleName();
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public SurfaceView cameraView;
    public Camera camera;
    public int windowType;

    // touch position and window position at the moment the drag started
    public int downRawX;
    public int downRawY;
    public int downViewX;
    public int downViewY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Same overlay window type as the floating widget.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        int size = (int) (120 * getResources().getDisplayMetrics().density);
        layoutParams = new WindowManager.LayoutParams(size, size, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = 0;
        layoutParams.y = 100;

        cameraView = new SurfaceView(this);
        cameraView.getHolder().addCallback(this);
        cameraView.setOnTouchListener(this);
        try {
            windowManager.addView(cameraView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            int frontId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontId = i;
                    break;
                }
            }
            if (frontId == -1) {
                return;
            }
            camera = Camera.open(frontId);
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // No usable camera: the window stays empty rather than crashing the recording.
            e.printStackTrace();
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                downViewX = layoutParams.x;
                downViewY = layoutParams.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                layoutParams.x = downViewX + ((int) event.getRawX() - downRawX);
                layoutParams.y = downViewY + ((int) event.getRawY() - downRawY);
                windowManager.updateViewLayout(cameraView, layoutParams);
                return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseCamera();
        try {
            windowManager.removeView(cameraView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
