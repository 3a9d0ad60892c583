/*
 * Robolectric tests of SplashView's drawing, its dismiss timing and its maths helpers. frameAt
 * back-dates a splash's born time and draws one frame into a Recorder, which lists the texts and
 * round-rect colours drawn. DevicePaint makes a Paint's colour carry its alpha as on a device, so
 * those colours can be compared whole. dismissedAtAge builds a second splash of known age and
 * dismisses it, and MainActivityTest's idle then runs its hold and fade.
 */
package com.dalsaren.player;

import static com.dalsaren.player.MainActivityTest.idle;
import static com.dalsaren.player.MainActivityTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPaint;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SplashViewTest.DevicePaint.class)
public class SplashViewTest {
    /** Legacy graphics keep a Paint's alpha apart from its colour; on a device setColor sets both. */
    @Implements(Paint.class)
    public static class DevicePaint extends ShadowPaint {
        @Implementation @Override protected void setColor(int color) {
            super.setColor(color);
            // Copies the colour's alpha into the paint's own alpha, so getAlpha reports what
            // setColor was given.
            setAlpha(Color.alpha(color));
        }
    }

    /** A canvas that notes each text, and each round rect's colour with its alpha, as it is drawn. */
    static class Recorder extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Integer> roundRects = new ArrayList<>();

        Recorder(int w, int h) { super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)); }

        @Override public void drawText(String text, float x, float y, Paint p) { texts.add(text); }

        @Override public void drawRoundRect(RectF r, float rx, float ry, Paint p) {
            // Joins the colour's RGB with getAlpha as the top byte: a paint set to 0xFF2EE59D
            // records 0xFF2EE59D, and the same colour at alpha 128 records 0x802EE59D.
            roundRects.add(p.getColor() & 0xFFFFFF | p.getAlpha() << 24);
        }
    }

    static Recorder frameAt(SplashView splash, long ms) {
        // Back-dating born makes the next draw render the frame for that age without waiting on
        // the real clock.
        splash.born = System.currentTimeMillis() - ms;
        Recorder c = new Recorder(splash.getWidth(), splash.getHeight());
        splash.draw(c);
        return c;
    }

    @Test public void framesDrawTheMarkBarsAndWordmark() {
        SplashView splash = launch();
        idle(16);

        Recorder c = frameAt(splash, 1000);
        assertEquals(List.of("s\u00f6z6 player", "music \u00b7 radio \u00b7 podcasts"), c.texts);
        // the two cups, then five bars
        assertEquals(List.of(0xFF2EE59D, 0xFF7B3FE4, 0xFF2EE59D, 0xFF4FC9B4, 0xFF7A8BE8,
                0xFF7B3FE4, 0xFF2EE59D), c.roundRects);

        // at 0.1 s the mark is still fading in
        c = frameAt(splash, 100);
        // Only two round rects are drawn, so at this age the bars have not begun.
        assertEquals(2, c.roundRects.size());
        assertTrue(Color.alpha(c.roundRects.get(0)) < 255);
        assertTrue(Color.alpha(c.roundRects.get(1)) < 255);
    }

    /**
     * A splash created age ms ago, joined and dismissed as MainActivity does. The start's own
     * splash can't be timed: a slow first launch here eats into its hold on the real clock.
     */
    static SplashView dismissedAtAge(long age) {
        ViewGroup root = (ViewGroup) launch().getParent();
        // The root still holds the start's own splash, so this one becomes its second child.
        SplashView splash = new SplashView(root.getContext());
        root.addView(splash, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Set before dismiss, which works out the rest of the hold from born.
        splash.born = System.currentTimeMillis() - age;
        splash.dismiss(root);
        return splash;
    }

    @Test public void earlyDismissHoldsThenFadesOut() {
        SplashView splash = dismissedAtAge(400);
        ViewGroup root = (ViewGroup) splash.getParent();

        // 52 frames of 16 ms stop just short of the hold's end, so the splash is still attached
        // and fully opaque.
        idle(832); // the hold ends 850 ms on
        assertSame(root, splash.getParent());
        assertEquals(1f, splash.getAlpha(), 0f);

        // Covers the 320 ms fade with room to spare.
        idle(400); // the fade
        assertNull(splash.getParent());
        assertFalse(splash.anim.isRunning());
    }

    @Test public void lateDismissFadesAtOnce() {
        SplashView splash = dismissedAtAge(2000);
        // Age 2000 is already past the 1250 ms hold, so after three frames the fade has begun.
        idle(48);
        assertTrue(splash.getAlpha() < 1f);
        idle(400);
        assertNull(splash.getParent());
        assertFalse(splash.anim.isRunning());
    }

    @Test public void easingAndClampRules() {
        assertEquals(0f, SplashView.outBack(0f), 1e-6f);
        assertEquals(1f, SplashView.outBack(1f), 1e-6f);
        // The curve overshoots past 1 before it settles.
        assertTrue(SplashView.outBack(0.8f) > 1f);
        // Inputs beyond 1 give the end value, 1.
        assertEquals(1f, SplashView.outBack(2f), 1e-6f);
        assertEquals(0f, SplashView.clamp01(-0.5f), 0f);
        assertEquals(0.3f, SplashView.clamp01(0.3f), 0f);
        assertEquals(1f, SplashView.clamp01(1.5f), 0f);
    }
}
