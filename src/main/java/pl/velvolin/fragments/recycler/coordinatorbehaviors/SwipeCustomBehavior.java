package pl.velvolin.fragments.recycler.coordinatorbehaviors;

import android.content.Context;
import android.os.Build;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.garletor.torg.R;

/**
 * Default CoordinatorLayout.Behavior for view displayed as swipe. It perform slide up when we scroll.
 * It unlock slide up when we hit top of view.<br>
 * Example of use:
 * <pre>
 * {@code
 *
 *  <android.support.v4.widget.SwipeRefreshLayout
 android:id="@+id/swipe_refresh_layout"
 android:layout_width="match_parent"
 android:layout_height="match_parent"
 android:layout_gravity="center"
 app:layout_behavior=".fragments.recycler.coordinatorbehaviors.SwipeCustomBehavior">

 <android.support.v7.widget.RecyclerView
 android:id="@+id/results"
 android:layout_width="match_parent"
 android:layout_height="match_parent"
 android:layout_alignParentTop="true" />
 </android.support.v4.widget.SwipeRefreshLayout>
 }
 * </pre>
 */
public class SwipeCustomBehavior extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * Direction in which the child view is moved out when hidden
     */
    protected Direction direction = Direction.DOWN;
    /**
     * View that move up and down, found by the toolbar container id
     */
    protected View toolbar;
    /**
     * Whether the child view is hidden and shown while scrolling
     */
    protected boolean scrollEnabled = true;
    boolean scrollLocked = false;

    public SwipeCustomBehavior(Context context, AttributeSet attrs) {
        super();
    }

    public SwipeCustomBehavior() {
    }

    /**
     * Accepts every purely vertical nested scroll so the child can react to list scrolling; other
     * axes use the default decision.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild,
            View target, int nestedScrollAxes) {
        return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL)
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);

        // Checking again when scrolling stops lets a list that settled near its top bring hidden
        // views back without another scroll event.
        isListAtTop(target, child);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
            int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Looked up on the first nested scroll. If the root has no toolbar_container, this stays
        // null and the lookup repeats on every scroll.
        if (toolbar == null) {
            toolbar = child.getRootView().findViewById(R.id.toolbar_container);
        }

        // Near the top of the list both views stay visible, so they only hide or show once the
        // list is further down.
        if (!isListAtTop(target, child)) {
            // Content moving up (positive dyConsumed) hides the child in its direction and the
            // toolbar upward. scrollLocked blocks hiding but not showing.
            if (dyConsumed > 0 && !scrollLocked) {
                if (scrollEnabled && child.getVisibility() == View.VISIBLE) {
                    translateView(child, direction);
                }
                // The toolbar hides only while the child is visible, so both move together. It
                // hides even when scrollEnabled is false.
                if (toolbar != null && child.getVisibility() == View.VISIBLE) {
                    translateView(toolbar, Direction.UP);
                }
            } else if (dyConsumed < 0) {// if we scroll up.
                // Scrolling back shows whichever of the two is not visible; a zero dyConsumed
                // changes nothing.
                if (scrollEnabled && child.getVisibility() != View.VISIBLE) {
                    showView(child, direction);
                }
                if (toolbar != null && toolbar.getVisibility() != View.VISIBLE) {
                    showView(toolbar, Direction.UP);
                }
            }
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /**
     * Check if list is at top.
     *
     * @param listView list to test
     * @param child child affected by scrollling
     */
    private boolean isListAtTop(View listView, View child) {
        boolean isFirstChild = false;
        // Only a RecyclerView with a LinearLayoutManager or StaggeredGridLayoutManager can count
        // as at top; any other target never does.
        if (listView instanceof RecyclerView) {
            RecyclerView mListAdapterView = (RecyclerView) listView;

            RecyclerView.LayoutManager layoutManager = mListAdapterView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;

                if (manager.findFirstVisibleItemPosition() == 0) {
                    isFirstChild = true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
                // For staggered grids only the first span's first visible position is checked.
                if (manager.findFirstVisibleItemPositions(null)[0] == 0) {
                    isFirstChild = true;
                }
            }
            // if we scrolling top list and toolbar area is reached (toolbar is hidden always toghter), we show them and update scroll state
            if (isFirstChild) {
                // The negated top is how far the first child has scrolled past the list top. For
                // example, top -40 gives 40, which counts as at top under a 56 px toolbar.
                int top = -mListAdapterView.getChildAt(0).getTop();
                // Without a toolbar the list never counts as at top, so the child can hide even at
                // position 0.
                if (toolbar != null && top < toolbar.getHeight()) {
                    if (child.getVisibility() != View.VISIBLE) {
                        // Child and toolbar are shown together because they hide together.
                        showView(child, direction);
                        showView(toolbar, Direction.UP);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Perform default translation view in one of static directions
     *
     * @param view view to translate {@link View}
     * @param direction one of {@link pl.velvolin.fragments.recycler.coordinatorbehaviors.SwipeCustomBehavior.Direction} values
     */
    private void translateView(View view, Direction direction) {
        // Moves the view by its full height, positive for DOWN and negative for UP. For example, a
        // 48 px view ends at +48 or -48.
        int translation = view.getHeight();
        if (direction == Direction.UP) {
            translation = -view.getHeight();
        }
        // Before API 14 a 200 ms view Animation is used instead of the property animator.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(view).translationY(translation).setInterpolator(INTERPOLATOR).withLayer()
                    .setListener(new TranslateAnimatorListener(this)).start();
        } else {
            Animation animation = new TranslateAnimation(0, 0, 0, translation);
            animation.setInterpolator(INTERPOLATOR);
            animation.setDuration(200);
            animation.setAnimationListener(new TranslateAnimationListener(this, view));
            view.startAnimation(animation);
        }
    }

    /**
     * Perform default showing view in one of static directions
     *
     * @param view view to translate {@link View}
     * @param direction one of {@link pl.velvolin.fragments.recycler.coordinatorbehaviors.SwipeCustomBehavior.Direction} values
     */
    private void showView(final View view, Direction direction) {
        // Visibility is set before the slide back to offset 0 so that the slide can be seen.
        view.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewCompat.animate(view).translationY(0).setInterpolator(INTERPOLATOR).withLayer().setListener(null)
                    .start();
        } else {
            int fromY = (int) view.getTranslationY();
            Animation anim = new TranslateAnimation(0, 0, fromY, 0);
            anim.setDuration(200);
            anim.setInterpolator(INTERPOLATOR);
            view.startAnimation(anim);
        }
    }

    enum Direction {
        UP,
        DOWN
    }
}
