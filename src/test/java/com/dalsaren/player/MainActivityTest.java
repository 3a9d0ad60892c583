package com.dalsaren.player;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test public void startShowsTheSplashThenDismissesIt() {
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        SplashView splash = (SplashView) root.getChildAt(0);
        ShadowLooper.idleMainLooper(16, MILLISECONDS);
        assertTrue(root.getWidth() > 0);
        assertEquals(root.getWidth(), splash.getWidth());
        assertEquals(root.getHeight(), splash.getHeight());
        assertTrue(splash.anim.isRunning());

        // hold (1250 ms) and fade (320 ms), in frame-sized steps
        for (int i = 0; i < 120; i++) ShadowLooper.idleMainLooper(16, MILLISECONDS);
        assertNull(splash.getParent());
        assertEquals(0, root.getChildCount());
        assertFalse(splash.anim.isRunning());
    }
}
