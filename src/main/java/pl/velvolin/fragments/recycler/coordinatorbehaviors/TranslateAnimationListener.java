package pl.velvolin.fragments.recycler.coordinatorbehaviors;

import android.view.View;
import android.view.animation.Animation;

/**
 * While a view slides out no other hiding starts; once out it is no longer visible.
 */
class TranslateAnimationListener implements Animation.AnimationListener {
    private final SwipeCustomBehavior behavior;
    private final View view;

    TranslateAnimationListener(SwipeCustomBehavior behavior, View view) {
        this.behavior = behavior;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        behavior.scrollLocked = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        behavior.scrollLocked = false;
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
