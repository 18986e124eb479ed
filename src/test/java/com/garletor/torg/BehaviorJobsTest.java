/*
 * Hosts a CoordinatorLayout in a bare Robolectric activity and checks the behaviours that a
 * layout_behavior would attach, by setting each behaviour in a child's layout params. Each test
 * lays the coordinator out at a fixed 360 by 640. It then drives the nested-scroll calls by hand,
 * in the order a RecyclerView sends them, and reads each view's visibility and translationY. Under
 * the mdpi qualifier one dp is one pixel, so the heights given in pixels match the translations
 * asserted.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pl.velvolin.fragments.recycler.coordinatorbehaviors.SwipeCustomBehavior;
import pl.velvolin.fragments.recycler.coordinatorbehaviors.TrackDependantBehavior;

/** The scroll behaviours of a CoordinatorLayout, as a layout's layout_behavior makes them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class BehaviorJobsTest {

    private Activity activity;
    /**
     * Rebuilt by host() before each test, so views added by one test never reach the next.
     */
    private CoordinatorLayout coordinator;

    @Before
    public void host() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the coordinator is built from the activity, since views read the theme when
        // they are constructed.
        activity.setTheme(R.style.MarketTheme);
        coordinator = new CoordinatorLayout(activity);
        activity.setContentView(coordinator);
    }

    private void frames() {
        // Exact specs give the coordinator the configured screen size whatever the window would
        // measure, and layout then runs each behaviour's layout step.
        coordinator.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        coordinator.layout(0, 0, 360, 640);
        // Advancing the main looper by half a second lets posted work and short animations finish
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Full-width params for one child; a null behavior leaves the child plain.
     */
    private static CoordinatorLayout.LayoutParams params(int height, int gravity, CoordinatorLayout.Behavior<?> behavior) {
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        lp.gravity = gravity;
        lp.setBehavior(behavior);
        return lp;
    }

    /** The first commit has no screen with these behaviours, so the test hands in its host's part: the list's rows. */
    private static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Fifty rows of 100 px give 5000 px of content, far more than the 640 px screen, so a
            // 1500 px scroll really moves the list.
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("Объявление " + position);
        }

        @Override
        public int getItemCount() {
            return 50;
        }
    }

    /**
     * Replays one vertical nested scroll from the list. Start and accept come first so behaviours
     * join the scroll, then the list really moves, then onNestedScroll reports the whole dy as
     * consumed. The stop closes the gesture and frames() lets the results settle. A dy of 0 still
     * makes a full gesture.
     */
    private void scroll(RecyclerView list, int dy) {
        coordinator.onStartNestedScroll(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        coordinator.onNestedScrollAccepted(list, list, ViewCompat.SCROLL_AXIS_VERTICAL);
        // Scrolling the list before reporting means its position already matches what the
        // coordinator is told.
        list.scrollBy(0, dy);
        coordinator.onNestedScroll(list, 0, dy, 0, 0);
        coordinator.onStopNestedScroll(list);
        frames();
    }

    @Test
    public void aSwipeViewAndTheToolbarHideWhileTheListScrollsDownAndComeBackUpAndAtTheTop() {
        View toolbar = new View(activity);
        toolbar.setId(R.id.toolbar_container);
        coordinator.addView(toolbar, params(56, Gravity.TOP, null));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new Rows());
        coordinator.addView(list, params(ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, null));
        View swipe = new View(activity);
        AttributeSet none = Robolectric.buildAttributeSet().build();
        // The behaviour is built as inflation builds one, from a context and an attribute set,
        // here an empty one.
        coordinator.addView(swipe, params(48, Gravity.BOTTOM, new SwipeCustomBehavior(activity, none)));
        frames();

        // After 1500 px down, both views end hidden, each pushed out by exactly its own height:
        // the swipe view 48 px down and the toolbar 56 px up. The toolbar has no behaviour of its
        // own, so its change is expected to come from the swipe view's, reaching it through the
        // toolbar_container id.
        scroll(list, 1500);
        assertEquals(View.INVISIBLE, swipe.getVisibility());
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        assertEquals(48f, swipe.getTranslationY(), 0.5f);
        assertEquals(-56f, toolbar.getTranslationY(), 0.5f);

        // A 100 px scroll up brings both views back, and the swipe view to its resting offset of
        // 0.
        scroll(list, -100);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        assertEquals(0f, swipe.getTranslationY(), 0.5f);

        scroll(list, 100);
        assertEquals(View.INVISIBLE, swipe.getVisibility());
        // Jumping to the first row and then sending a zero-length gesture checks that reaching the
        // top shows the views even without any upward movement.
        list.scrollToPosition(0);
        frames();
        scroll(list, 0);
        assertEquals(View.VISIBLE, swipe.getVisibility());
        assertEquals(View.VISIBLE, toolbar.getVisibility());
    }

    @Test
    public void aTrackingViewStaysAboveItsAnchorAsTheAnchorMoves() {
        View bar = new View(activity);
        bar.setId(R.id.toolbar_container);
        coordinator.addView(bar, params(80, Gravity.BOTTOM, null));
        View button = new View(activity);
        // layout_anchor names the bar by its id; the attribute reaches the behaviour's constructor
        // as inflation would pass it.
        AttributeSet anchored = Robolectric.buildAttributeSet().addAttribute(R.attr.layout_anchor, "@id/toolbar_container").build();
        coordinator.addView(button, params(40, Gravity.BOTTOM, new TrackDependantBehavior(activity, anchored)));
        frames();
        // Once laid out, the 40 px button sits on top of the 80 px bar, so it is shifted up by the
        // bar's full height.
        assertEquals(-80f, button.getTranslationY(), 0.5f);

        bar.setTranslationY(30);
        // Moving a view by translation does not tell the coordinator, so the change is announced
        // here for the dependants' behaviours. The button then follows the bar: -80 + 30 = -50.
        coordinator.dispatchDependentViewsChanged(bar);
        frames();
        assertEquals(-50f, button.getTranslationY(), 0.5f);
    }
}
