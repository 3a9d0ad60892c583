/*
 * Robolectric tests that start the app through its launcher intent and follow the splash from
 * first frame to removal. launch pauses the choreographer, builds MainActivity and digs the splash
 * out of the view tree. idle then advances the main looper in 16 ms frames so the hold and fade
 * run as they would on screen. SplashViewTest reuses both helpers.
 */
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
    /** Launches the app as the launcher does, with the looper clock held, and returns its splash. */
    static SplashView launch() {
        // While paused, frames come only when the looper clock is moved, so the splash's animator
        // advances only through idle.
        ShadowChoreographer.setPaused(true);
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher entry resolves to another activity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is MainActivity's FrameLayout root, whose first child is
        // the splash.
        return (SplashView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /** Moves the looper clock on in frame-sized steps, so that fades run as on a device. */
    static void idle(int ms) {
        // A count that is not a multiple of 16 rounds up: idle(20) runs two steps, or 32 ms.
        for (int t = 0; t < ms; t += 16) ShadowLooper.idleMainLooper(16, MILLISECONDS);
    }

    @Test public void startShowsTheSplashThenDismissesIt() {
        SplashView splash = launch();
        ViewGroup root = (ViewGroup) splash.getParent();
        // One frame lets layout give both views their size.
        idle(16);
        assertTrue(root.getWidth() > 0);
        assertEquals(root.getWidth(), splash.getWidth());
        assertEquals(root.getHeight(), splash.getHeight());
        assertTrue(splash.anim.isRunning());

        idle(1920); // past the hold (1250 ms) and the fade (320 ms)
        assertNull(splash.getParent());
        assertEquals(0, root.getChildCount());
        assertFalse(splash.anim.isRunning());
    }

    @Test public void detachBeforeTheFadeEndsStopsTheAnimator() {
        SplashView splash = launch();
        idle(16);
        ((ViewGroup) splash.getParent()).removeView(splash);
        assertFalse(splash.anim.isRunning());
    }
}
