/*
 * Types into the suggesting search views inside a plain Activity and taps entries in their
 * dropdown. Each test gives its view a SearchSuggestionsAdapter whose lambda filters a fixed list
 * by prefix. show makes the window visible and focused, because the dropdown is only shown in a
 * focused window, and type sets the text and runs frames until the popup opens. tap clicks a row
 * of the field's ListPopupWindow, and the second test also moves the view's saved Bundle into a
 * new view.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import pl.velvolin.adapters.SearchSuggestionsAdapter;
import pl.velvolin.data.SearchParam;
import pl.velvolin.data.location.LocationResult;
import pl.velvolin.helpers.suggestions.CustomSearchView;
import pl.velvolin.helpers.suggestions.search.LocationSearchView;
import pl.velvolin.helpers.suggestions.search.QuerySearchParamSearchView;

/** The suggesting search views in a host activity, typed into by the user. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewJobsTest extends MarketHost {

    /**
     * Two of these cities start with "Таш", so that prefix offers exactly two suggestions.
     */
    private static final List<String> CITIES = List.of("Ташкент", "Termiz", "Чирчик", "Ташлак");

    private ActivityController<Activity> host;
    private Activity activity;

    @Before
    public void host() {
        host = Robolectric.buildActivity(Activity.class).setup();
        activity = host.get();
        // The theme is set before any content view exists, so the views added in show are styled
        // with it.
        activity.setTheme(R.style.Theme_AppCompat_Light);
    }

    private void show(CustomSearchView<?> view) {
        activity.setContentView(view);
        // The window is marked visible before the focus change, and both must happen before the
        // dropdown can show.
        appVisible(view);
        host.windowFocusChanged(true);
        // Robolectric's display leaves the dropdown no room below the field, so it gets a height.
        view.getAutocomplete().setDropDownHeight(400);
        // The search button opens the field, and frames runs the work the click posted.
        view.findViewById(R.id.search_button).performClick();
        frames();
    }

    /** The window manager tells the view's window that it is visible (Robolectric's leaves this out on API 35). */
    private static void appVisible(View inWindow) {
        // Calls the hidden ViewRootImpl method through reflection with a single boolean argument
        // of true.
        ReflectionHelpers.callInstanceMethod(inWindow.getViewRootImpl(), "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** Lets the main thread run what is due, drawing frames included. */
    private void frames() {
        // idleFor moves the paused main looper's clock on by 20 ms and runs everything due in that
        // time, including the choreographer's frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void type(CustomSearchView<?> view, String text) throws InterruptedException {
        AutoCompleteTextView field = view.getAutocomplete();
        field.setText(text);
        // Waits at most 5 s; the do-while runs at least once, so the filtering posted by setText
        // gets a chance to run even if the popup was already open.
        long until = System.currentTimeMillis() + 5_000;
        do {
            Thread.sleep(10);
            frames();
        } while (!field.isPopupShowing() && System.currentTimeMillis() < until);
    }

    /** The user taps the suggestion at the position in the dropdown. */
    private void tap(AutoCompleteTextView field, int position) {
        // The popup is a private field of AutoCompleteTextView, read through reflection; its
        // ListView exists only while the popup is showing.
        ListView list = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        // getChildAt takes the position directly, which matches the adapter position only while
        // the list is not scrolled, as with these short lists.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        frames();
    }

    @Test
    public void locationsAreSuggestedAsTheUserTypesAndTheChosenOneKept() throws Exception {
        LocationSearchView view = new LocationSearchView(activity);
        List<LocationResult> chosen = new ArrayList<>();
        view.setAdapter(new SearchSuggestionsAdapter<>(activity, typed -> CITIES.stream()
                .filter(city -> city.startsWith(typed)).map(LocationResult::new).collect(Collectors.toList())), chosen::add);
        show(view);

        type(view, "Таш");
        AutoCompleteTextView field = view.getAutocomplete();
        assertTrue(field.isPopupShowing());
        // Ташкент and Ташлак match the prefix, while Termiz and Чирчик do not, which gives two.
        assertEquals(2, field.getAdapter().getCount());
        // Matches keep the list's order, so index 1 is Ташлак.
        Object offered = field.getAdapter().getItem(1);
        assertEquals("Ташлак", offered.toString());

        tap(field, 1);

        assertEquals(1, chosen.size());
        // assertSame shows that the listener receives the adapter's own object, not an equal copy.
        assertSame(offered, chosen.get(0));
        // Choosing an item writes its toString into the field.
        assertEquals("Ташлак", field.getText().toString());
    }

    @Test
    public void theChosenQueryComesBackInANewViewFromItsStateWithItsDropdown() throws Exception {
        List<String> queries = List.of("велосипед", "велосипед детский", "вешалка");
        QuerySearchParamSearchView view = new QuerySearchParamSearchView(activity);
        // The listener is null, so the query view is used here without a choice callback.
        view.setAdapter(new SearchSuggestionsAdapter<>(activity, typed -> queries.stream()
                .filter(query -> query.startsWith(typed)).map(SearchParam::new).collect(Collectors.toList())), null);
        show(view);
        type(view, "вел");
        tap(view.getAutocomplete(), 0);
        // The state is taken after the choice, and it is the only thing carried over to the new
        // view.
        Bundle state = view.getState();

        QuerySearchParamSearchView again = new QuerySearchParamSearchView(activity);
        // This adapter offers whatever is typed as its only suggestion, so a dropdown can show for
        // the restored text.
        again.setAdapter(new SearchSuggestionsAdapter<>(activity, typed -> List.of(new SearchParam(typed))), null);
        show(again);
        // setState runs after show, so the new view is already visible and focused when it reopens
        // its dropdown.
        again.setState(state);
        frames();

        assertEquals("велосипед", again.getAutocomplete().getText().toString());
        // "велосипед" has 9 letters, so the cursor is restored to the end of the text.
        assertEquals(9, again.getAutocomplete().getSelectionStart());
        assertTrue(again.getAutocomplete().isPopupShowing());
    }
}
