package com.caltenix.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides an edit bar in from the bottom edge of its place and out again. Used by the presence,
 * chat room and organization lists when their multi-select bar appears or disappears.
 */
public class AnimationUtil {
    /** Duration of the slide, in milliseconds. */
    private static final long DURATION = 300;

    private AnimationUtil() {
    }

    /**
     * Makes the view visible and slides it up from below its own height.
     */
    public static void show(View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(DURATION);
        view.startAnimation(animation);
    }

    /**
     * Slides the view down by its own height and hides it (GONE) when the slide ends.
     */
    public static void hide(final View view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(DURATION);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                Animation current = view.getAnimation();
                if (current == null || current == a) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        view.startAnimation(animation);
    }
}
