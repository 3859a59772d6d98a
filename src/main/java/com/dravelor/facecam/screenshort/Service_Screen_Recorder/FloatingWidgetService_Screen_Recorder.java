/*
 * Runs a screenshot tool as a started service with two overlay windows: a draggable floating
 * button and a remove target shown only during long-pressed drags. onCreate adds both windows and
 * wires the close button and DragTouchListener; onStartCommand reads the floating-control setting
 * and, for SCREEN_SHOT_ACTION, takes a screen-capture permission result from the intent and starts
 * capture. Capture takes both overlays off screen, mirrors the display into an ImageReader and, on
 * a frame, writes a JPEG, stops the projection, adds the overlays back and opens the saved image.
 * Projection callbacks, frames and stop requests all run on one handler that onStartCommand
 * creates before capture starts.
 */
package com.dravelor.facecam.screenshort.Service_Screen_Recorder;

import app.ui.widget.snap.anim.SnapLeftAnimation;
import app.ui.widget.snap.anim.SnapRightAnimation;
import app.util.AppHelper;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.ExpandView_Screen_Recorder;
import com.dravelor.facecam.screenshort.Activity_Screen_Recorder.PhotoViewActivity_Screen_Recorder;
import com.dravelor.facecam.screenshort.MyApplication_Screen_Recorder;
import com.dravelor.facecam.screenshort.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class FloatingWidgetService_Screen_Recorder extends Service implements View.OnClickListener {

    private static final String ACTION_STOP_SERVICE = "stop_service";
    private static final String ACTION_EXPAND_ACTION_DATA = "EXPAND_ACTION_DATA";
    private static final String ACTION_EXPAND_ACTION_CLOSE = "EXPAND_ACTION_CLOSE";
    private static final String ACTION_SERVICE_ACTION = "SERVICE_ACTION";
    private static final String SCREEN_SHOT_ACTION = "SCREEN_SHOT_ACTION";
    /**
     * The button's window; its layout params hold the position that DragTouchListener, snapToEdge
     * and onConfigurationChanged change.
     */
    public View floatingView;
    public WindowManager windowManager;
    public LayoutInflater layoutInflater;
    public int screenWidth;
    public int screenHeight;
    public WindowManager displayWindowManager;
    public MediaProjectionManager projectionManager;
    public Display defaultDisplay;
    public SharedPreferences preferences;
    /**
     * Overlay window type set by both show methods: the application overlay type from Android O,
     * the phone type before it.
     */
    public int windowType;

    public View removeView;
    public ImageView removeImage;


    public Handler handler;

    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;

    /**
     * Capture permission result read from the SCREEN_SHOT_ACTION intent; the code defaults to
     * RESULT_OK when the extra is absent.
     */
    public Intent projectionData;
    public int projectionResultCode;
    public int screenDensityDpi;
    /**
     * Folder under external storage where screenshots end up; each capture is first written to its
     * temp subfolder.
     */
    public String savePath;
    /**
     * Position the button is added at; a tap stores the button's place here, so it reappears there
     * when a screenshot re-adds it.
     */
    public int savedX = 0;
    public int savedY = 100;
    public String TAG = FloatingWidgetService_Screen_Recorder.class.getSimpleName();
    /**
     * Current screen size, refreshed on configuration change and read by DragTouchListener for
     * clamping and the remove zone.
     */
    public Point screenSize = new Point();
    /**
     * Whether the button is added back after a screenshot; reloaded from preferences on every
     * start command, defaulting to true.
     */
    public boolean floatingControlEnabled = false;

    // touch position and floating view position at the moment the drag started
    public int downRawX;
    public int downViewX;
    public int downRawY;
    public int downViewY;

    //shows floating button view which starts the full floating controller
    public void showFloatingView() {

        // Each call inflates a new view and overwrites the field; after a screenshot it runs only
        // once setupVirtualDisplay has taken the previous button off screen.
        this.floatingView = this.layoutInflater.inflate(R.layout.floating_widget_layout, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, this.windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y offsets from the screen's top-left corner, the same frame
        // as raw touch coordinates and screenSize.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = savedX;
        layoutParams.y = savedY;
        this.windowManager.addView(this.floatingView, layoutParams);
    }

    public View showRemoveView() {
        removeView = layoutInflater.inflate(R.layout.remove_floating_widget_layout, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            this.windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // -2 is WRAP_CONTENT for both sizes; the no-limits flag lets the window extend past the
        // screen bounds.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-2, -2, windowType,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        // Starts hidden; LongPressRunnable shows it and a release hides it again.
        removeView.setVisibility(View.GONE);
        removeImage = removeView.findViewById(R.id.remove_img);
        windowManager.addView(removeView, layoutParams);
        return removeImage;
    }

    public int getSnapMarginPx() {

        // 25 dp in pixels, rounded up: at density 2.5 that is 62.5, so 63 px, the gap kept between
        // overlays and the bottom edge.
        return (int) Math.ceil(getApplicationContext().getResources().getDisplayMetrics().density * 25.0F);
    }

    /**
     * this method loads controller widget pref
     */
    public void loadFloatingControlPref() {
        floatingControlEnabled = preferences.getBoolean(getString(R.string.floating_control_key), true);
    }

    /**
     * sets the click listener on floating view close button
     */
    public void setupCloseButton() {
        floatingView.findViewById(R.id.close_floating_view).setOnClickListener(this);
    }


    /**
     * this method sets touch listener on floating view and calls DragTouchListener
     */
    public void setupTouchListener() {
        // Each call gives the current button view a new listener with fresh press state.
        floatingView.findViewById(R.id.root_container).setOnTouchListener(new DragTouchListener(FloatingWidgetService_Screen_Recorder.this));
    }

    /**
     * initialises handler
     */
    public void initHandler() {
        // Created on the thread that runs onStartCommand, so projection callbacks, image frames
        // and stopProjection's post all run on its looper.
        handler = new Handler();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    //handles view click listeners
    @Override
    public void onClick(View view) {

        int i = view.getId();

        if (i == R.id.close_floating_view) {
            stopSelf();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Size is refreshed first so the clamp and snap below use the new orientation.
        windowManager.getDefaultDisplay().getSize(screenSize);
        // A button kept off screen after a screenshot has no window to move.
        if (!floatingView.isAttachedToWindow()) {
            return;
        }

        View floaterView = floatingView;
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) floatingView.getLayoutParams();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape example: height 1080, button 150 tall at y 900, margin 63 gives bottom
            // 1113, so y becomes 1080 - 213 = 867.
            int windowBottom = layoutParams.y + floaterView.getHeight() + getSnapMarginPx();
            if (windowBottom > screenSize.y) { // check if need to shift up vertically
                layoutParams.y = screenSize.y - (floaterView.getHeight() + getSnapMarginPx());
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
            // snapToEdge gets the full width, which is past the midpoint, so it takes its
            // right-edge branch; a button already at x 0 is left where it is.
            if (layoutParams.x != 0 && layoutParams.x < screenSize.x) {
                snapToEdge(screenSize.x);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait only a button beyond the narrower width is moved, again through the
            // right-edge branch.
            if (layoutParams.x > screenSize.x) {
                snapToEdge(screenSize.x);
            }
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // screenSize is read before the windows are added, since touch handling clamps against it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(screenSize);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each add is guarded on its own, so one failing does not stop the other.
        try {
            showRemoveView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            showFloatingView();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // showFloatingView inflates before adding, so a failed add still leaves a view here to
        // wire.
        setupCloseButton();
        setupTouchListener();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView throws for a view that is not attached, so the button, kept off screen after
        // a screenshot with floating controls off, is removed only while attached.
        try {
            if (windowManager != null) {
                if (floatingView != null && floatingView.isAttachedToWindow()) {
                    windowManager.removeView(floatingView);
                }
                if (removeView != null) {
                    windowManager.removeView(removeView);
                }

                // A 100 ms vibration marks the service ending; from Android O as a one-shot effect
                // with amplitude 10 on the 1 to 255 scale.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(100, 10));
                } else {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Loaded on every start command, so a changed setting applies to the next screenshot.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadFloatingControlPref();

        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();

            // Each case is entered by the action's hash and confirmed with equals, so only the
            // exact action string runs its branch; SERVICE_ACTION does nothing beyond the reload
            // above.
            switch (action.hashCode()) {
                case -1968047328:
                    if (!action.equals(ACTION_SERVICE_ACTION)) {
                        break;
                    }
                    break;
                case -1640038456:
                    if (action.equals(SCREEN_SHOT_ACTION)) {
                        projectionData = intent.getParcelableExtra("PROJECTION_DATA");
                        projectionResultCode = intent.getIntExtra("PROJECT_RESULT", Activity.RESULT_OK);

                        displayWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

                        try {
                            // The handler must exist before startProjection registers the stop
                            // callback and creates the virtual display on it.
                            initHandler();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        startProjection();
                        break;
                    }
                    break;
                case -1190505608:
                    if (action.equals(ACTION_STOP_SERVICE)) {
                        stopSelf();
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onStartCommand(intent, flags, startId);

    }

    // function which handles screenshot actions
    public void startProjection() {

        // A null projection skips capture entirely, so the overlays stay on screen and nothing is
        // saved.
        mediaProjection = projectionManager.getMediaProjection(this.projectionResultCode, this.projectionData);
        if (mediaProjection != null) {
            File externalFilesDir = Environment.getExternalStorageDirectory();
            if (externalFilesDir != null) {

                savePath = externalFilesDir + File.separator + MyApplication_Screen_Recorder.folderName;

                screenDensityDpi = getResources().getDisplayMetrics().densityDpi;
                defaultDisplay = displayWindowManager.getDefaultDisplay();

                // setupVirtualDisplay needs savePath, screenDensityDpi and defaultDisplay, all set
                // just above.
                mediaProjection.registerCallback(new ProjectionStopCallback(), handler);
                setupVirtualDisplay();
                mediaProjection.unregisterCallback(new ProjectionStopCallback());

            }
        }
    }

    // places the remove view at the bottom centre of the screen
    public void positionRemoveView() {
        try {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) removeView.getLayoutParams();

            // Example: screen 1080 by 2000, target 200 by 200, margin 63 gives x 440 and y 1737.
            int yPosition = screenSize.y - (removeView.getHeight() + getSnapMarginPx());

            params.x = (screenSize.x - removeView.getWidth()) / 2;
            params.y = yPosition;

            windowManager.updateViewLayout(removeView, params);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    // Stops the Projection on MediaProjection
    public void stopProjection() {
        // Posted so the stop runs on the handler's thread, where ProjectionStopCallback then
        // releases the virtual display.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaProjection != null) {
                    mediaProjection.stop();
                }
            }
        });
    }

    // creates a virtual display
    public void setupVirtualDisplay() {

        // The floating button is taken off screen before capture so it does not appear in the
        // screenshot; it is added again after the capture, like the remove target, which is
        // taken off here too so that it is not added twice.
        try {
            if (this.removeView != null) {
                this.displayWindowManager.removeView(this.removeView);
            }
            if (this.floatingView != null) {
                this.displayWindowManager.removeView(this.floatingView);
            }
        } catch (Exception e) {

        }

        Point point = new Point();
        // Size comes from the display rather than screenSize, so the capture matches the display
        // as it is now.
        defaultDisplay.getSize(point);

        screenWidth = point.x;
        screenHeight = point.y;

        // The reader holds at most one image, matching acquireLatestImage below; RGBA_8888 gives 4
        // bytes per pixel, copied straight into an ARGB_8888 bitmap.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1);
        // The virtual display draws the screen onto the reader's surface at the screen's density,
        // so frames arrive as Images through the listener below.
        virtualDisplay = mediaProjection.createVirtualDisplay("jax_app", screenWidth, screenHeight, screenDensityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, imageReader.getSurface(), null, handler);
        imageReader.setOnImageAvailableListener(new ScreenshotListener(), handler);

    }

    /**
     * this method animates the floating widget view to side
     */
    public void snapToEdge(int startX) {
        // Midpoint test: at width 1080, a start x of 540 or less snaps left, 541 or more snaps
        // right.
        if (startX <= screenSize.x / 2) {
            new SnapLeftAnimation(FloatingWidgetService_Screen_Recorder.this, 500, 5, startX).start();
        } else {
            new SnapRightAnimation(FloatingWidgetService_Screen_Recorder.this, 500, 5, startX).start();
        }
    }


    //opens expand view window, or asks it to close when it is already shown
    public void openExpandView(int startX, int startY) {

        // A tap opens the expanded view with its position as extras when it is not visible, and
        // asks it to close by local broadcast when it is.
        if (!ExpandView_Screen_Recorder.isVisible) {
            Intent intent = new Intent(getApplicationContext(), ExpandView_Screen_Recorder.class);
            // NEW_TASK is needed to start an activity from a service context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(ACTION_EXPAND_ACTION_DATA);
            intent.putExtra("X_VAL_PARAM", startX);
            intent.putExtra("Y_VAL_PARAM", startY);
            startActivity(intent);
        } else {

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(ACTION_EXPAND_ACTION_CLOSE));

        }
    }

    public class ProjectionStopCallback extends MediaProjection.Callback {
        public ProjectionStopCallback() {

        }

        @Override
        public void onStop() {
            // Cleanup is posted so it runs on the same thread as the frame listener.
            FloatingWidgetService_Screen_Recorder.this.handler.post(new Runnable() {
                public void run() {
                    if (FloatingWidgetService_Screen_Recorder.this.virtualDisplay != null) {
                        FloatingWidgetService_Screen_Recorder.this.virtualDisplay.release();
                    }
                    if (FloatingWidgetService_Screen_Recorder.this.imageReader != null) {
                        // Detaching the listener keeps further frames from reaching
                        // ScreenshotListener once the display is released.
                        FloatingWidgetService_Screen_Recorder.this.imageReader.setOnImageAvailableListener(null, null);
                    }
                    FloatingWidgetService_Screen_Recorder.this.mediaProjection.unregisterCallback(ProjectionStopCallback.this);
                }
            });
        }
    }


    public class ScreenshotListener implements ImageReader.OnImageAvailableListener {
        public ScreenshotListener() {
        }

        @Override
        public void onImageAvailable(ImageReader reader) {

            Bitmap bitmap = null;
            Image image = null;
            File file = null;
            File file2 = null;
            FileOutputStream fileOutputStream = null;

            try {

                // A null image means no new frame; then nothing is written and only the cleanup
                // and the re-adding of overlays below run.
                image = reader.acquireLatestImage();

                if (image != null) {

                    int width = image.getWidth();
                    int height = image.getHeight();
                    Image.Plane[] planes = image.getPlanes();

                    if (planes[0].getBuffer() == null) {
                        reader.close();
                        image.close();
                        FloatingWidgetService_Screen_Recorder.this.stopProjection();
                        return;
                    }

                    ByteBuffer buffer = planes[0].getBuffer();
                    int pixelStride = planes[0].getPixelStride();
                    // rows may carry padding, so the bitmap is created wider and cropped afterwards
                    int width2 = width + ((planes[0].getRowStride() - (pixelStride * width)) / pixelStride);

                    Bitmap createBitmap = Bitmap.createBitmap(width2, height, Bitmap.Config.ARGB_8888);
                    try {
                        createBitmap.copyPixelsFromBuffer(buffer);
                        // Cropping back to the real width drops the padding pixels at each row's
                        // end.
                        bitmap = Bitmap.createBitmap(createBitmap, 0, 0, width, height);
                    } catch (Exception e) {
                        FloatingWidgetService_Screen_Recorder.this.stopProjection();
                        e.printStackTrace();
                    }
                    // Closed once the pixels are copied, freeing the reader's single image slot.
                    image.close();


                    try {
                        file2 = new File(savePath);

                        if (!file2.exists()) {
                            file2.mkdir();
                        }
                        // The temp folder is made after its parent because mkdir creates only one
                        // level.
                        file2 = new File(savePath + "/temp");

                        if (!file2.exists()) {
                            file2.mkdir();
                        }
                        File file3 = new File(new StringBuilder().append(file2).append("/screenshot_").append(System.currentTimeMillis()).append(".jpeg").toString());
                        file = file3;


                        FileOutputStream fileOutputStream2 = new FileOutputStream(file3.toString());

                        try {
                            // Written at JPEG quality 100; the projection stops after this one
                            // frame, so each start command yields one capture.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream2);
                            reader.close();
                            FloatingWidgetService_Screen_Recorder.this.stopProjection();
                            fileOutputStream = fileOutputStream2;
                        } catch (Exception e2) {

                            FloatingWidgetService_Screen_Recorder.this.stopProjection();
                            e2.printStackTrace();
                            fileOutputStream = fileOutputStream2;
                            reader.close();

                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        } catch (Throwable th3) {

                            fileOutputStream = fileOutputStream2;
                            reader.close();

                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            FloatingWidgetService_Screen_Recorder.this.stopProjection();
                            th3.printStackTrace();

                        }


                    } catch (Exception e3) {
                        FloatingWidgetService_Screen_Recorder.this.stopProjection();
                        e3.printStackTrace();
                    } catch (Throwable th5) {
                        FloatingWidgetService_Screen_Recorder.this.stopProjection();
                        th5.printStackTrace();
                    }
                }


            } catch (Exception e) {

                FloatingWidgetService_Screen_Recorder.this.stopProjection();
                e.printStackTrace();

            } catch (Throwable th6) {
                FloatingWidgetService_Screen_Recorder.this.stopProjection();
                th6.printStackTrace();
            }

            // Closed here after every path that opened the stream.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }

            reader.close();
            if (bitmap != null) {
                bitmap.recycle();
            }
            // Overlays are added again on this thread's looper after the capture, saved or not,
            // the floating button only when the setting is enabled.
            new Handler().post(new Runnable() {
                public void run() {
                    try {
                        FloatingWidgetService_Screen_Recorder.this.showRemoveView();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (FloatingWidgetService_Screen_Recorder.this.floatingControlEnabled) {
                            FloatingWidgetService_Screen_Recorder.this.showFloatingView();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    FloatingWidgetService_Screen_Recorder.this.setupCloseButton();
                    FloatingWidgetService_Screen_Recorder.this.setupTouchListener();
                }
            });
            // No frame was ready, or the copy or the write failed: nothing was saved to show.
            if (file == null || file.length() == 0) {
                return;
            }
            Toast.makeText(getApplicationContext(), "Screenshot Capture Successfully...", Toast.LENGTH_LONG).show();

            try {

                // Passes the temp folder, the temp file and its destination under savePath to
                // moveAndScan; the viewer below opens the destination path even if this throws.
                AppHelper.moveAndScan(false, file2.getAbsolutePath(), new File(file2.getAbsolutePath() + "/" + file.getName()), FloatingWidgetService_Screen_Recorder.this.savePath + "/" + file.getName(), getApplicationContext());


            } catch (IOException e5) {
                e5.printStackTrace();
            }

            File file6 = new File(savePath + "/" + file.getName());
            // The viewer gets the saved file's absolute path under IMAGE_PATH.
            Intent intent = new Intent(getApplicationContext(), PhotoViewActivity_Screen_Recorder.class);
            intent.putExtra("IMAGE_PATH", file6.getAbsolutePath());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

}
