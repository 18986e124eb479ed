/*
 * Builds a SearchBar with a hint and button attributes in a themed AppCompatActivity, records each
 * callback in calls, and checks which callbacks fire, and in what order, as its input and buttons
 * are used. The search button is throttled on the system clock: a click 999 ms after an accepted
 * one is dropped, while one 1001 ms after is taken. A third test reads the favourite tooltip's
 * events from the "Tracker" log.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.garletor.torg.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import kotlin.Unit;
import pl.norravia.base.ui.SearchBar;

/** The search bar as a layout declares it, with the app's tracker from Koin; no layout of the first commit has one, so the test gives its attributes. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    private SearchBar bar;
    /**
     * Each callback appends a labelled entry, so this one list records both which callbacks ran
     * and their order.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void showBar() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.MarketTheme);
        AppCompatActivity activity = host.setup().get();
        // The attributes a layout would set: the hint text and three buttons switched on.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hint, "Что вы ищете?")
                .addAttribute(R.attr.backButton, "true")
                .addAttribute(R.attr.clearButton, "true")
                .addAttribute(R.attr.favoriteButton, "true")
                .build();
        bar = new SearchBar(activity, attrs);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(bar);
        // Kotlin function types return Unit, so each Java lambda returns Unit.INSTANCE.
        bar.setOnSearchSubmitted(q -> { calls.add("submit " + q); return Unit.INSTANCE; });
        bar.setOnSearchInputClicked(() -> { calls.add("input"); return Unit.INSTANCE; });
        bar.setOnQueryTextChanged(q -> { calls.add("query " + q); return Unit.INSTANCE; });
        bar.setOnBackClicked(() -> { calls.add("back"); return Unit.INSTANCE; });
        bar.setOnFavoriteClicked(on -> { calls.add("favourite " + on); return Unit.INSTANCE; });
        // The Robolectric clock is moved on 5 s before each test; the throttle measures the gaps
        // between clicks on this clock.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @Test
    public void submitClearBackAndFavouriteReachTheirCallbacks() {
        assertEquals("Что вы ищете?", bar.getSearchInput().getHint().toString());
        View clear = bar.findViewById(R.id.clearButton);
        // The clear button is hidden while the input is empty and appears once it holds text.
        assertFalse(clear.isShown());
        // setText fires the query callback with the new text.
        bar.getSearchInput().setText("велосипед");
        assertTrue(clear.isShown());

        // A search click with text submits, and the editor's search action submits again, which
        // gives the two submits.
        bar.findViewById(R.id.searchButton).performClick();
        bar.getSearchInput().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Clearing empties the text, fires the query callback with an empty string and hides the
        // clear button.
        clear.performClick();
        assertEquals("", bar.getText());
        assertFalse(clear.isShown());
        bar.findViewById(R.id.backButton).performClick();
        // Each favourite click toggles the state and passes the new value, true then false, so the
        // favourite ends up off.
        bar.findViewById(R.id.favoriteButton).performClick();
        bar.findViewById(R.id.favoriteButton).performClick();

        assertEquals(List.of("query велосипед", "submit велосипед", "submit велосипед", "query ", "back", "favourite true", "favourite false"), calls);
        assertFalse(bar.getFavoriteActive());
    }

    @Test
    public void searchButtonIsThrottledAndOpensTheInputWhenEmpty() {
        View search = bar.findViewById(R.id.searchButton);
        // With the input empty, the first click opens the input instead of submitting; the second
        // click, at the same clock time, is dropped.
        search.performClick();
        search.performClick();
        // Under Robolectric, SystemClock.sleep moves the fake clock on instead of blocking; 999 ms
        // after the accepted click, this click is still dropped.
        SystemClock.sleep(999);
        search.performClick();
        // By the next click, 1001 ms have passed since the accepted one and the input has text, so
        // the click submits.
        SystemClock.sleep(2);
        bar.getSearchInput().setText("диван");
        search.performClick();
        assertEquals(List.of("input", "query диван", "submit диван"), calls);
    }

    @Test
    public void favouriteTooltipShownAndAcceptedIsTracked() {
        ShadowLog.clear();
        // Showing the tooltip logs that it was displayed, and clicking its content dismisses it
        // and logs that it was accepted.
        bar.showFavouriteTooltip();
        PopupWindow tooltip = bar.getFavoriteTooltip();
        assertTrue(tooltip.isShowing());
        tooltip.getContentView().performClick();
        assertFalse(tooltip.isShowing());
        assertEquals(List.of("save_search_tooltip_displayed", "save_search_tooltip_accepted"),
                ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
