/*
 * Checks the seller rating that the rating use case returns for a user id, and how the rating item
 * binding shows it. fetch resolves the use case from Koin and blocks on its suspend call, so each
 * test reads a NetworkResult on the test thread. The server tests compare the Success data with an
 * expected Rating, and stopping the inherited server turns the result into an Error. The binding
 * tests inflate the item in a themed AppCompatActivity, set a fetched rating or none, and run the
 * pending bindings before they read its views.
 */
package marketserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.ColorStateList;

import androidx.appcompat.app.AppCompatActivity;

import com.garletor.torg.R;
import com.norravia.common.misc.sellerreputation.ratings.Rating;
import com.norravia.common.misc.sellerreputation.ratings.RatingLevel;
import com.norravia.common.misc.sellerreputation.ratings.usecase.RatingFetchSection;
import com.norravia.common.misc.sellerreputation.ratings.usecase.RatingUseCase;
import com.norravia.common.network.NetworkResult;
import com.norravia.sellerreputation.binding.RatingItemBinding;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A seller's rating worked out by the server from stored feedback, and the rating icon. */
@RunWith(RobolectricTestRunner.class)
public class RatingJobsTest extends MarketHost {

    /**
     * Returns Object because the suspend function is called from Java through its continuation;
     * callers cast the result to NetworkResult.Success or test it for NetworkResult.Error.
     */
    public static Object fetch(String userId) throws InterruptedException {
        RatingUseCase useCase = KoinJavaComponent.get(RatingUseCase.class);
        // runBlocking on the unconfined dispatcher runs the coroutine on the calling thread until
        // it completes, so the request has finished when fetch returns; every call uses the
        // SellerProfile section and the same two constant strings.
        return BuildersKt.runBlocking(Dispatchers.getUnconfined(), (scope, cont) -> useCase.fetchRating(
                new RatingUseCase.Params(userId, "uz", "torg", RatingFetchSection.SellerProfile), cont));
    }

    @Test
    public void ratingComesFromTheSellersFeedbackOnTheServer() throws Exception {
        // If the server answers with an error, this cast fails with a ClassCastException rather
        // than an assertion message.
        NetworkResult.Success<?> seller = (NetworkResult.Success<?>) fetch("2002");
        // The Rating holds the level, the feedback count and the average, so user 2002 must come
        // back at High level with 2 feedbacks averaging 4.5.
        assertEquals(new Rating(RatingLevel.High, 2, 4.5f), seller.getData());
        NetworkResult.Success<?> newcomer = (NetworkResult.Success<?>) fetch("5005");
        // A user with no feedback still gets a Success, with level None and a zero count and
        // average.
        assertEquals(new Rating(RatingLevel.None, 0, 0f), newcomer.getData());
    }

    @Test
    public void unreachableServerIsAnError() throws Exception {
        // The server is stopped before the fetch, so the request has nothing to reach.
        server.stop();
        assertTrue(fetch("2002") instanceof NetworkResult.Error);
    }

    @Test
    public void ratingItemBindsTheServersRatingIntoItsLayout() throws Exception {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup, so the views created during setup and the
        // inflated item both use it.
        host.get().setTheme(R.style.MarketTheme);
        AppCompatActivity activity = host.setup().get();
        RatingItemBinding binding = RatingItemBinding.inflate(activity.getLayoutInflater(), null, false);
        binding.setRating((Rating) ((NetworkResult.Success<?>) fetch("2002")).getData());
        // Data binding applies setRating lazily; executePendingBindings applies it now, so the
        // views read below are already updated.
        binding.executePendingBindings();
        // The title joins the average and the count with a noun in the count's plural form, so 4.5
        // and 2 give this text.
        assertEquals("4.5 · 2 оценки", binding.titleView.getText().toString());
        // The High level tints the icon's background with the rating_level_high colour.
        assertEquals(ColorStateList.valueOf(activity.getColor(R.color.rating_level_high)), binding.iconView.getBackgroundTintList());
        assertTrue(binding.iconView.getDrawable() != null);
    }

    @Test
    public void ratingItemBindsBeforeItsRatingArrives() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.MarketTheme);
        RatingItemBinding binding = RatingItemBinding.inflate(host.setup().get().getLayoutInflater(), null, false);
        // With no rating set, the bindings still run and leave the icon without a drawable instead
        // of failing.
        binding.executePendingBindings();
        assertTrue(binding.iconView.getDrawable() == null);
    }
}
