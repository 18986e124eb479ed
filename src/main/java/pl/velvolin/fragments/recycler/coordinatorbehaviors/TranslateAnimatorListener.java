package pl.velvolin.fragments.recycler.coordinatorbehaviors;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * While a view slides out no other hiding starts; once out it is no longer visible.
 */
class TranslateAnimatorListener implements ViewPropertyAnimatorListener {
    private final SwipeCustomBehavior behavior;

    TranslateAnimatorListener(SwipeCustomBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationStart(View view) {
        behavior.scrollLocked = true;
    }

    @Override
    public void onAnimationEnd(View view) {
        behavior.scrollLocked = false;
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationCancel(View view) {
        behavior.scrollLocked = false;
    }
}
