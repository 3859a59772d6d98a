package com.dravelor.facecam.screenshort.Activity_Screen_Recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravelor.facecam.screenshort.R;
import com.dravelor.facecam.screenshort.Service_Screen_Recorder.FloatingWidgetService_Screen_Recorder;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ExpandViewTest {

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowSettings.setCanDrawOverlays(true);
    }

    private ExpandView_Screen_Recorder open() {
        ExpandView_Screen_Recorder menu = Robolectric.buildActivity(ExpandView_Screen_Recorder.class,
                new Intent("EXPAND_ACTION_DATA")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    private static TextView tip(Activity activity) {
        return activity.findViewById(android.R.id.content).findViewById(R.id.tooltip_text);
    }

    @Test
    public void iconsOpenTheirScreens() {
        ExpandView_Screen_Recorder menu = open();
        assertTrue(ExpandView_Screen_Recorder.isVisible);
        menu.findViewById(R.id.img_settings).performClick();
        assertEquals(SettingActivity_Screen_Recorder.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());

        menu = open();
        menu.findViewById(R.id.img_launch_app).performClick();
        assertEquals(MainActivity_Screen_Recorder.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(menu.isFinishing());
        assertFalse(ExpandView_Screen_Recorder.isVisible);

        // Screenshot: the consent screen, then 500 ms after its answer the service gets the consent
        menu = open();
        menu.findViewById(R.id.img_screenshot).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(20, ask.requestCode);
        Intent consent = new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new Binder());
        shadowOf(menu).receiveResult(ask.intent, Activity.RESULT_OK, consent);
        assertTrue(menu.isFinishing());
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(menu).getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent shot = shadowOf(menu).getNextStartedService();
        assertEquals(FloatingWidgetService_Screen_Recorder.class.getName(), shot.getComponent().getClassName());
        assertEquals("SCREEN_SHOT_ACTION", shot.getAction());
        assertEquals(Activity.RESULT_OK, shot.getIntExtra("PROJECT_RESULT", 0));
        assertSame(consent, shot.getParcelableExtra("PROJECTION_DATA"));
    }

    @Test
    public void overlayGrantedOnItsSettingsScreenBuildsMenu() {
        ShadowSettings.setCanDrawOverlays(false);
        ExpandView_Screen_Recorder menu = open();
        ShadowActivity.IntentForResult ask = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(3333, ask.requestCode);
        ShadowSettings.setCanDrawOverlays(true);
        // that screen answers RESULT_CANCELED whatever the user did
        shadowOf(menu).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(menu.isFinishing());
        assertNotNull(menu.recordIcon);
    }

    @Test
    public void backgroundTapClosesMenu() {
        ExpandView_Screen_Recorder menu = open();
        menu.findViewById(R.id.expand_view).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(menu.isFinishing());
        assertFalse(ExpandView_Screen_Recorder.isVisible);
    }

    @Test
    public void tipsShowInOrderOnlyOnFirstOpen() {
        ExpandView_Screen_Recorder menu = open();
        String[] texts = {"Tap for screenshot", "Tap for screen recording", "Tap for settings", "Tap to Launch App"};
        for (String text : texts) {
            TextView tip = tip(menu);
            assertEquals(text, tip.getText().toString());
            // beside its icon, towards the middle: screenshot's is in the left/top halves, recording's right
            if (text.equals(texts[0])) {
                View icon = menu.findViewById(R.id.img_screenshot);
                assertEquals(icon.getRight(), (int) tip.getX());
                assertEquals(icon.getBottom(), (int) tip.getY());
            } else if (text.equals(texts[1])) {
                assertEquals(menu.findViewById(R.id.img_recording).getLeft(), (int) tip.getX() + tip.getWidth());
            }
            tip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(tip(menu));
        menu.finish();

        assertNull(tip(open()));
    }
}
