/*
 * Drives the seller-feedback screen as a buyer would and checks what reaches the replacement
 * server. The screen goes through a welcome, a slider, text entry, then a post. One test checks
 * the wording at each step and the posted record. One test calls the post use case directly to
 * show that only the signed-in buyer's purchase is accepted. One test shows that a low rating with
 * too few words cannot be sent. Each screen comes from open(), which starts the activity with a
 * fixed seller, ad and buyer.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norravia.common.misc.sellerreputation.ratings.Rating;
import com.norravia.common.misc.sellerreputation.ratings.RatingLevel;
import com.norravia.common.network.NetworkResult;
import com.norravia.sellerreputation.feedback.ui.CollectFeedbackActivity;
import com.norravia.sellerreputation.feedback.usecase.PostFeedbackUseCase;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import marketserver.MarketHost;
import marketserver.RatingJobsTest;

/** A buyer leaves feedback on a seller: welcome, rating slider, text, posted to the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobsTest extends MarketHost {

    /**
     * Starts the activity with these extras, and the texts checked below are built from them. The
     * seller name and ad title appear in the titles, and buyerId 1001 comes back in the posted
     * record.
     */
    private static Driver open() {
        return new Driver(CollectFeedbackActivity.class, new Intent(RuntimeEnvironment.getApplication(), CollectFeedbackActivity.class)
                .putExtra("sellerName", "Алишер").putExtra("adId", "101").putExtra("adTitle", "Велосипед горный")
                .putExtra("buyerId", "1001"));
    }

    private static String text(Driver driver, String id) {
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void goodRatingWithTextIsPostedAndCountsInTheSellersRating() throws Exception {
        // Signing in before opening lets the post succeed, so the screen can finish.
        SafeDealJobsTest.signIn();
        Driver driver = open();
        assertEquals("Как прошла сделка с продавцом Алишер?", text(driver, "titleView"));
        assertEquals("Оцените покупку «Велосипед горный»", text(driver, "descriptionView"));
        driver.run("tap feedbackButton");
        assertEquals("Как вы оцените продавца Алишер?", text(driver, "ratingTitle"));
        // The slider starts at 50. Leaving it there gives the "Хорошо!" step and a posted score of
        // 4.
        assertEquals(50, ((SeekBar) driver.find("ratingSlider")).getProgress());
        driver.run("tap nextButton");
        assertEquals("Хорошо! Добавите пару слов?", text(driver, "titleView"));
        driver.run("type textInputField Быстро ответил, всё честно");
        // The counter counts characters: "Быстро ответил, всё честно" is 6+1+8+1+3+1+6 = 26
        // characters against a 140 limit.
        assertEquals("26/140", text(driver, "textInputCharCount"));
        driver.run("tap nextButton");

        // The post and the fetch of the pending list run on the io dispatcher.
        for (int i = 0; i < 100 && !driver.activity.isFinishing(); i++) {
            // Sleeping gives the background threads real time, and idling then runs whatever they
            // posted back. At most 100 rounds of 50 ms allow about 5 seconds before the assertion
            // below fails.
            Thread.sleep(50);
            driver.run("idle");
        }
        assertTrue(driver.activity.isFinishing());
        // The newest entry in the server's feedback list is the one just posted.
        Map<String, Object> posted = server.safeDeal.feedback.get(server.safeDeal.feedback.size() - 1);
        assertEquals("2002", posted.get("sellerId"));
        assertEquals("1001", posted.get("buyerId"));
        assertEquals(4, posted.get("score"));
        assertEquals("Быстро ответил, всё честно", posted.get("feedback"));
        // Fetching the seller's rating after the post checks the aggregate the server now reports.
        NetworkResult.Success<?> rating = (NetworkResult.Success<?>) RatingJobsTest.fetch("2002");
        assertEquals(new Rating(RatingLevel.High, 3, 4.3f), rating.getData());
    }

    private static NetworkResult<String> post(String adId) throws InterruptedException {
        PostFeedbackUseCase useCase = KoinJavaComponent.get(PostFeedbackUseCase.class);
        PostFeedbackUseCase.Request request = new PostFeedbackUseCase.Request("torg", "uz", "3005", adId, null, "test", 5,
                null, null, null, null, null, null, null, null);
        // Calls the use case's post with the continuation that SafeDealJobsTest.blocking supplies
        // and returns its result, so the test can check it in line.
        return SafeDealJobsTest.blocking((scope, cont) -> useCase.post(request, cont));
    }

    @Test
    public void onlyTheSignedInBuyersPurchaseWaitingForFeedbackIsRated() throws Exception {
        // Signed out, even ad 101 is refused. Signed in, ad 102 is still refused, and only ad 101
        // is accepted.
        assertTrue(post("101") instanceof NetworkResult.Error);
        SafeDealJobsTest.signIn();
        assertTrue(post("102") instanceof NetworkResult.Error);
        assertTrue(post("101") instanceof NetworkResult.Success);
        Map<String, Object> posted = server.safeDeal.feedback.get(server.safeDeal.feedback.size() - 1);
        assertEquals("1001", posted.get("buyerId"));
        assertEquals("2002", posted.get("sellerId"));
    }

    @Test
    public void badRatingNeedsFiveWords() {
        Driver driver = open();
        driver.run("tap feedbackButton");
        SeekBar slider = (SeekBar) driver.find("ratingSlider");
        slider.setProgress(5);
        // setProgress from code does not end a touch. Calling the SeekBar's own
        // onStopTrackingTouch makes its listener see a released drag.
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(slider, "onStopTrackingTouch");
        driver.run("idle");
        driver.run("tap nextButton");
        assertEquals("Что пошло не так?", text(driver, "titleView"));
        // "Товар сломан" is two words, fewer than five, so the next button stays disabled.
        driver.run("type textInputField Товар сломан");
        // The count before the tap lets the check below show that the refused tap added no
        // feedback.
        int posted = server.safeDeal.feedback.size();
        // The greyed-out button takes no tap: it is reported and nothing is posted.
        assertThrows(IllegalArgumentException.class, () -> driver.run("tap nextButton"));
        assertEquals(posted, server.safeDeal.feedback.size());
        // Five words, "Товар пришёл сломанным и грязным", enable the button.
        driver.run("type textInputField Товар пришёл сломанным и грязным");
        assertTrue(driver.find("nextButton").isEnabled());
    }
}
