/*
 * Adds SavedSearchesFragment with a query argument to a themed AppCompatActivity, waits until its
 * list adapter has items, then lays out the RecyclerView and reads each row's title. It checks a
 * header row followed by the titles of the ads the server returns for the query, and that exactly
 * one screen event was logged under the "Tracker" tag.
 */
package marketserver;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garletor.torg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import pl.norravia.searchresult.SavedSearchesFragment;

/** The results of a saved search, shown as the start command shows a fragment. */
@RunWith(RobolectricTestRunner.class)
public class SavedSearchJobsTest extends MarketHost {

    @Test
    public void savedSearchShowsTheServersAdsUnderItsScreenName() throws Exception {
        // Cleared first, so only the tracker logs from this test are compared at the end.
        ShadowLog.clear();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.MarketTheme);
        AppCompatActivity activity = host.setup().get();
        SavedSearchesFragment fragment = new SavedSearchesFragment();
        Bundle args = new Bundle();
        // The query goes in under the "q" key of the fragment's arguments.
        args.putString("q", "диван");
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its views exist for the findViewById
        // call that follows.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = activity.findViewById(R.id.searchResults);
        // Polls up to 200 times at 20 ms, idling the main looper each time, until the results
        // loaded off the main thread reach the adapter.
        for (int i = 0; i < 200 && (list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(20);
            idleMain();
        }
        // RecyclerView creates child views only after measure and layout; a 720x1280 box has room
        // for the header and all three ads.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        // The first row is a header with the result count, followed by one row per ad in the
        // server's order.
        assertEquals(List.of("Найдено 3 объявления", "Диван угловой", "Диван угловой 2", "Диван угловой 3"), shown);
        assertEquals(List.of("screen savedsearches"), ShadowLog.getLogsForTag("Tracker").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
