/*
 * Callback through which ShatterAnimator reports that its animation finished, passing itself back.
 */
package com.aldabex;

public interface CompletionListener {
    void onAnimationDone(ViewAnimatorBase animator);
}
