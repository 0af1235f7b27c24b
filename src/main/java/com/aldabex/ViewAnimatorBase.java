package com.aldabex;

import android.view.View;

/**
 * Base of the view animators: holds the view that is animated.
 */
public abstract class ViewAnimatorBase {
    /**
     * Neither set nor read in this class.
     */
    protected View view;
}
