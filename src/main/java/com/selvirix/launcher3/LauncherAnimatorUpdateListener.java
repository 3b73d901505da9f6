/*
 * Adapts a ValueAnimator update into a callback that receives both the complement of the animated
 * fraction and the fraction itself.
 */
package com.selvirix.launcher3;

import android.animation.ValueAnimator;

abstract class LauncherAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public void onAnimationUpdate(ValueAnimator animation) {
        // An animated value of 0.25 gives a = 0.75 and b = 0.25; a value that is not a Float fails
        // this cast.
        float a = (Float) animation.getAnimatedValue();
        onAnimationUpdate(1 - a, a);
    }

    abstract void onAnimationUpdate(float a, float b);
}
