/*
 * Animator listener built with a UiHelper owner; its start and end callbacks both have empty
 * bodies, so it reacts to neither event.
 */
package gt.com.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeAnimatorListener extends AnimatorListenerAdapter {

    final UiHelper owner;

    FadeAnimatorListener(UiHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
    }
}
