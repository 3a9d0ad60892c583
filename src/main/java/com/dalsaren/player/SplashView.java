/*
 * Draws an animated splash screen in which every element depends on the seconds elapsed since the
 * view was built. A long-running ValueAnimator only calls invalidate on each frame. onDraw then
 * works out the time from the wall clock against born and paints, in order, ambient glows, rings,
 * a halo, the headphone mark, bars and text. The shared rect field is reused by the mark and the
 * bars within one draw. dismiss keeps the splash on screen for at least 1250 ms from creation,
 * fades it out, then stops the animator and removes the view from the given parent.
 */
package com.dalsaren.player;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

/**
 * Animated splash: ambient glows, expanding rings, the headphone brand mark,
 * 4-colour visualiser bars and the wordmark, all timed from view creation.
 */
public class SplashView extends View {
    final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint glow = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint txt = new Paint(Paint.ANTI_ALIAS_FLAG);
    final Paint sub = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bar colours are picked by index modulo length, so with five bars the fifth repeats the
     * first.
     */
    final int[] cols = {0xFF2EE59D, 0xFF4FC9B4, 0xFF7A8BE8, 0xFF7B3FE4};
    /**
     * Scratch rectangle that headphones and the bar loop overwrite before each shape, so no
     * rectangle is allocated per frame.
     */
    final RectF rect = new RectF();
    float nowSec = 0;
    ValueAnimator anim;

    public SplashView(Context c) {
        super(c);
        setBackgroundColor(0xFF0B0D16); // solid background
        txt.setColor(0xFFFFFFFF); txt.setTextAlign(Paint.Align.CENTER);
        txt.setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
        sub.setColor(0x99FFFFFF); sub.setTextAlign(Paint.Align.CENTER);

        anim = ValueAnimator.ofFloat(0, 1000);
        anim.setDuration(1000000); // effectively forever; cancelled in dismiss() or on detach
        anim.setInterpolator(new LinearInterpolator());
        // Each update invalidates, so onDraw runs about once per frame. Drawing reads the time
        // from born, not from the animated value.
        anim.addUpdateListener(a -> {
            nowSec = ((float) a.getAnimatedValue() / 1000f) * 40f;
            invalidate();
        });
        anim.start(); // future updates trigger invalidate()
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        anim.cancel(); // a detached view has nothing to redraw
    }

    // ---- headphone mark, drawn from primitives ------------------------------
    final Paint hp = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Draws the mark centred on (cx, cy) in units of u. The value a is the 0..255 alpha applied to
     * every part.
     */
    void headphones(Canvas c, float cx, float cy, float u,
                    float sx, float sy, int a) {
        c.save();
        c.translate(cx, cy);
        // The x scale is sx * sy, so the caller's sx of 1 gives a uniform scale by sy.
        c.scale(sx * sy, sy);

        // band
        hp.setStyle(Paint.Style.STROKE);
        hp.setStrokeWidth(13 * u);
        hp.setStrokeCap(Paint.Cap.ROUND);
        hp.setColor(0xFF2EE59D);
        hp.setAlpha(a); // setColor resets the alpha
        rect.set(-62 * u, -80 * u, 62 * u, 44 * u);
        // A start of 180 with a sweep of 180 traces the upper half of the oval. Its ends sit at y
        // = -18u, where the two short lines carry on down towards the cups.
        c.drawArc(rect, 180, 180, false, hp);
        c.drawLine(-62 * u, -18 * u, -62 * u, -4 * u, hp);
        c.drawLine(62 * u, -18 * u, 62 * u, -4 * u, hp);

        // left cup
        hp.setStyle(Paint.Style.FILL);
        hp.setColor(0xFF2EE59D);
        hp.setAlpha(a);
        rect.set(-82 * u, -10 * u, -42 * u, 52 * u);
        c.drawRoundRect(rect, 14 * u, 14 * u, hp);
        // right cup
        hp.setColor(0xFF7B3FE4);
        hp.setAlpha(a);
        rect.set(42 * u, -10 * u, 82 * u, 52 * u);
        c.drawRoundRect(rect, 14 * u, 14 * u, hp);

        c.restore();
    }

    // ---- timing helpers -----------------------------------------------------
    // easeOutBack
    static float outBack(float t) {
        // Clamps t to 0..1 and shifts it to -1..0. The result is 0 at input 0 and 1 at input 1 but
        // overshoots in between, e.g. input 0.5 gives about 1.088.
        t = Math.max(0, Math.min(1, t)) - 1f;
        float s = 1.70158f;
        return t * t * ((s + 1f) * t + s) + 1f;
    }
    static float clamp01(float t) { return Math.max(0, Math.min(1, t)); }

    void blob(Canvas c, float x, float y, float r, int color, float a) {
        // Replaces the colour's alpha byte with a, e.g. a = 0.30 gives alpha 76. The gradient
        // fades radially to fully transparent at radius r.
        glow.setShader(new RadialGradient(x, y, r, color & 0x00FFFFFF | ((int)(a*255)<<24),
                0, Shader.TileMode.CLAMP));
        glow.setAlpha(255);
        c.drawCircle(x, y, r, glow);
    }

    final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override protected void onDraw(Canvas c) {
        float w = getWidth(), h = getHeight();
        float cx = w / 2f, cy = h * 0.40f;
        // One unit is 1/360 of the shorter side, so the layout is designed on a 360-unit square,
        // e.g. a 1080-wide portrait screen gives u = 3.
        float u = Math.min(w, h) / 360f;
        long elapsed = System.currentTimeMillis() - born;
        float T = elapsed / 1000f;               // seconds since start

        // ---- background ambient gradient (always visible, fades in) ----------
        float bgIn = clamp01(T / 0.35f);
        blob(c, w * (0.20f + (float)Math.sin(T * 0.9f) * 0.08f),
                h * (0.18f + (float)Math.cos(T * 0.7f) * 0.05f),
                340f * u, 0xFF2EE59D, bgIn * 0.30f);
        blob(c, w * (0.85f + (float)Math.cos(T * 0.8f) * 0.06f),
                h * (0.78f + (float)Math.sin(T * 0.6f) * 0.05f),
                380f * u, 0xFF7B3FE4, bgIn * 0.34f);
        blob(c, w * 0.70f, h * (0.30f + (float)Math.sin(T * 1.1f) * 0.04f),
                220f * u, 0xFFF9A825, bgIn * 0.10f);

        // ---- expanding rings (phase 2 of intro) ------------------------------
        for (int i = 0; i < 3; i++) {
            // Java's % keeps the sign, so adding 1 and taking % again wraps the phase into 0..1.
            // Each ring loops every 1.25 s, a third of a cycle apart, e.g. T = 1 and i = 1 give
            // 0.47, radius 131u and alpha 58.
            float rp = ((T * 0.8f - i * 0.33f) % 1f + 1f) % 1f;
            if (T < 0.4f) continue;
            float ra = clamp01((T - 0.4f) / 0.3f);
            ring.setStyle(Paint.Style.STROKE); ring.setStrokeWidth(2.5f * u);
            ring.setColor(0xFF2EE59D);
            ring.setAlpha((int)(ra * (1f - rp) * 110f));
            c.drawCircle(cx, cy, (70 + rp * 130f) * u, ring);
        }

        // ---- halo behind the logo --------------------------------------------
        blob(c, cx, cy, 150f * u * (1.0f + (float)Math.sin(T * 4.5f) * 0.035f),
                0xFF2EE59D, bgIn * 0.38f);

        // ---- headphone mark: pop in, then throb ------------------------------
        float popT = clamp01(T / 0.55f);
        float popScale = outBack(popT);
        float throb = (T <= 0.55f) ? 1f : (1f + (float)Math.sin(T * 4.5f) * 0.035f);
        // At T = 0 outBack returns 0, so the floor keeps the canvas scale above zero. The throb
        // uses the halo's frequency, so mark and halo pulse together.
        float scale = Math.max(0.01f, popScale) * throb;
        headphones(c, cx, cy, u, 1f, scale, (int)(bgIn * 255));

        // ---- visualiser bars: morph in under the headphones ------------------
        float barT = clamp01((T - 0.45f) / 0.40f);
        if (barT > 0) {
            int bn = 5; float bw = 10 * u, gap = 8 * u;
            // Five 10u bars with 8u gaps span 82u, centred by starting 41u left of cx.
            float total = bn * bw + (bn - 1) * gap;
            float left = cx - total / 2f, baseY = cy + 98 * u, maxH = 46 * u;
            for (int i = 0; i < bn; i++) {
                // The inner sine sets an amplitude between 0.2 and 1, so v stays in 0..1, and each
                // bar's index offsets its phase.
                float v = (float)(
                        0.5 + 0.5 * (0.6 + 0.4 * Math.sin(T * 2.1f + i))
                            * Math.sin(T * 7.5f + i * 1.3f));
                // Height runs from the bar width (10u) up to 46u, all scaled by barT as the bars
                // grow in between 0.45 s and 0.85 s.
                float bh = Math.max(bw, (0.2f + 0.8f * v) * maxH) * barT;
                bar.setColor(cols[i % cols.length]);
                bar.setAlpha((int)(barT * 255));
                rect.set(left + i * (bw + gap), baseY - bh,
                        left + i * (bw + gap) + bw, baseY);
                // A corner radius of half the width rounds each end fully.
                c.drawRoundRect(rect, bw / 2, bw / 2, bar);
            }
        }

        // ---- wordmark --------------------------------------------------------
        float textT = clamp01((T - 0.30f) / 0.50f);
        txt.setTextSize(32f * u); txt.setAlpha((int)(textT * 255));
        // The text slides up 14u into place at cy + 168u as textT goes from 0 at 0.3 s to 1 at 0.8
        // s.
        float ty = cy + 168f * u + (1f - textT) * 14f * u;
        c.drawText("s\u00f6z6 player", cx, ty, txt);
        sub.setTextSize(13f * u); sub.setAlpha((int)(textT * 160));
        c.drawText("music \u00b7 radio \u00b7 podcasts", cx,
                ty + 26f * u, sub);

    }

    // creation time; the intro is timed from here
    long born = System.currentTimeMillis();

    /** Animate out for a minimum display time, then remove from parent. */
    public void dismiss(final ViewGroup parent) {
        long minHold = 1250;
        long shown = System.currentTimeMillis() - born;
        // Waits only for the rest of the hold, e.g. dismissing 400 ms after creation waits 850 ms,
        // while later calls start at once.
        long wait = Math.max(0, minHold - shown);
        postDelayed(() -> {
            animate().alpha(0f).scaleX(1.08f).scaleY(1.08f).setDuration(320)
             .withEndAction(() -> {
                 // Stops the frame-driving animator before removal. onDetachedFromWindow cancels
                 // it as well.
                 if (anim != null) anim.cancel();
                 parent.removeView(SplashView.this);
             }).start();
        }, wait);
    }
}
