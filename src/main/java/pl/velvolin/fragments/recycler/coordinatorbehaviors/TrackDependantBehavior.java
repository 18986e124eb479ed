/*
 * Makes a view follow the vertical slide of its anchor view in place of CoordinatorLayout's own
 * anchoring. The anchor id is read from layout_anchor in the constructor and then cleared from the
 * child's layout params. When the anchor changes, the child is shifted to the lowest offset among
 * the dependencies it overlaps.
 */
package pl.velvolin.fragments.recycler.coordinatorbehaviors;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import com.garletor.torg.R;

public class TrackDependantBehavior extends CoordinatorLayout.Behavior<View> {

    private int anchorId;
    private float lastTranslation;

    public TrackDependantBehavior(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoordinatorLayout_Layout);
        anchorId = a.getResourceId(R.styleable.CoordinatorLayout_Layout_layout_anchor, View.NO_ID);
        a.recycle();
    }

    public TrackDependantBehavior() {}

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams p = ((CoordinatorLayout.LayoutParams) lp);
            // Clearing the anchor here stops CoordinatorLayout from also placing the child by its
            // anchor, while anchorId still picks out the dependency.
            p.setAnchorId(View.NO_ID);
        }
        return dependency.getId() == anchorId;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency.getId() == anchorId)
            updateTranslation(parent, child, dependency);
        return false;
    }

    private void updateTranslation(CoordinatorLayout parent, View child, View dependency) {
        float translation = calculateTranslation(parent, child);
        if (translation != lastTranslation) {
            final ViewPropertyAnimatorCompat anim = ViewCompat.animate(child);
            anim.cancel();

            // A jump equal to the anchor's full height is animated, for example 0 to -120 for a
            // 120px anchor. Smaller steps are set at once so the child tracks gradual movement.
            if (Math.abs(translation - lastTranslation) == dependency.getHeight())
                child.animate().translationY(translation);
            else
                child.setTranslationY(translation);

            lastTranslation = translation;
        }
    }

    private float calculateTranslation(CoordinatorLayout parent, View child) {
        float maxTranslationY = 0;
        List<View> dependencies = parent.getDependencies(child);
        for (int i = 0, sz = dependencies.size(); i < sz; i++) {
            final View dependency = dependencies.get(i);
            if (parent.doViewsOverlap(child, dependency)) {
                // An overlapping dependency with translationY 0 and height 120 gives -120. min
                // keeps the most negative offset, and the result is 0 when nothing overlaps.
                maxTranslationY = Math.min(maxTranslationY, ViewCompat.getTranslationY(dependency) - dependency.getHeight());
            }
        }
        return maxTranslationY;
    }
}
