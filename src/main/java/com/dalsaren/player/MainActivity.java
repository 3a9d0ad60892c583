/*
 * Puts a full-screen SplashView alone in a FrameLayout root, shows that root, and at once asks the
 * splash to dismiss itself from it.
 */
package com.dalsaren.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The launcher activity: shows the splash over an empty root, then dismisses it. */
public class MainActivity extends Activity {
    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        FrameLayout root = new FrameLayout(this);
        SplashView splash = new SplashView(this);
        root.addView(splash, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        // Called right away; the splash itself holds on screen before it fades out and leaves the
        // root.
        splash.dismiss(root);
    }
}
