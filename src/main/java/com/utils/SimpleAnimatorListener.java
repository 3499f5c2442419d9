package com.utils;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks, so subclasses override only the events they need.
 */
public abstract class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
