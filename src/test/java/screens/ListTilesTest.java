/*
 * Makes a LiveDataMediator, with a view holder factory registered for each tile class, the adapter
 * of a two-column staggered grid, and checks the rows bound after a list of items is posted to the
 * LiveData it observes. The simple tile spans both columns and shows its title. The correction
 * tile shows a prompt with the misspelt query and passes the corrected one to its callback when
 * clicked. A second test counts the ad-slot events that the slot tracker from Koin logs.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.garletor.torg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.velvolin.app.adslist.data.SimpleTile;
import pl.velvolin.app.adslist.data.SpellingCorrectionTile;
import pl.velvolin.app.adslist.recycler.mediator.livedata.LiveDataMediator;
import pl.velvolin.app.adslist.recycler.viewholder.factory.SimpleTileViewHolderFactory;
import pl.velvolin.app.adslist.recycler.viewholder.factory.SpellingCorrectionViewHolderFactory;
import pl.velvolin.app.baxterads.BaxterSlotTracker;
import pl.velvolin.data.AdListItem;

/** The list tiles of a search result in a staggered grid; the first commit has no list screen for them, so the test hands in its host's part: the list and the tiles' registration. */
@RunWith(RobolectricTestRunner.class)
public class ListTilesTest {

    @Test
    public void simpleAndCorrectionTilesShowAndTheCorrectionIsTaken() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.MarketTheme);
        AppCompatActivity activity = host.setup().get();
        List<String> corrections = new ArrayList<>();
        // The mediator is both the RecyclerView adapter and the LiveData observer, and each item's
        // class picks the factory registered for it.
        LiveDataMediator mediator = new LiveDataMediator();
        mediator.registerFactory(SimpleTile.class, new SimpleTileViewHolderFactory());
        // The factory's callback receives the chosen correction, which the test collects into a
        // list.
        mediator.registerFactory(SpellingCorrectionTile.class, new SpellingCorrectionViewHolderFactory(corrections::add));
        MutableLiveData<List<AdListItem>> items = new MutableLiveData<>();
        // Observed with the activity as lifecycle owner; the activity is already resumed after
        // setup, so values set later are delivered.
        mediator.observe(activity, items);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The adapter is attached only after both factories are registered.
        list.setAdapter(mediator);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(list);

        // setValue on the main thread notifies the mediator at once, and idle runs whatever it
        // posted.
        items.setValue(List.of(new SimpleTile("Найдено 12 объявлений"), new SpellingCorrectionTile("велосипет", "велосипед")));
        shadowOf(Looper.getMainLooper()).idle();
        // The grid creates no child views until it is measured and laid out, so without these
        // steps getChildAt would return null.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);

        assertEquals("Найдено 12 объявлений", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // The simple tile takes the full width of both spans.
        assertTrue(((StaggeredGridLayoutManager.LayoutParams) list.getChildAt(0).getLayoutParams()).isFullSpan());
        TextView label = list.getChildAt(1).findViewById(R.id.label);
        // The prompt contains the first argument, the misspelt query.
        assertEquals("Ничего не найдено по запросу велосипет. Возможно, вы имели в виду:", label.getText().toString());
        TextView correction = list.getChildAt(1).findViewById(R.id.correction);
        assertEquals("велосипед", correction.getText().toString());
        // A click on the correction passes only the corrected query to the callback.
        correction.performClick();
        assertEquals(List.of("велосипед"), corrections);
    }

    @Test
    public void eachAdSlotIsCountedOnce() {
        BaxterSlotTracker tracker = KoinJavaComponent.get(BaxterSlotTracker.class);
        // Cleared after the tracker is resolved, so any logs from creating it are not counted.
        ShadowLog.clear();
        // Slot "2" is shown twice and "5" once; the repeat logs nothing, which leaves two events.
        tracker.trackSlotShown("2");
        tracker.trackSlotShown("2");
        tracker.trackSlotShown("5");
        assertEquals(List.of("event advert_show", "event advert_show"),
                ShadowLog.getLogsForTag("EventLogger").stream().map(l -> l.msg).collect(Collectors.toList()));
    }
}
