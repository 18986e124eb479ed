/*
 * Runs the seller's accept flow for one transaction against the server held by the MarketHost
 * base, checking each screen's text and then the record the server stored. Every test opens the
 * accept activity through open with an ad id and a transaction id. Loading is asynchronous, so
 * each test waits with DeliveryJobsTest.await before asserting. The main path taps through the
 * summary, contact and payout card steps, then checks that the completed screen, the seller's
 * orders list and the buyer's pending feedback all see the same accepted order. Opened with
 * another ad id, the screen shows an error dialog whose confirm button finishes it.
 */
package com.garletor.torg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;
import java.util.Map;

import com.norravia.common.network.NetworkResult;
import com.norravia.sellerreputation.feedback.usecase.PendingFeedbackUseCase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import marketserver.MarketHost;
import pl.velvolin.features.safedeal.ui.seller.accept.TransactionAcceptActivity;
import pl.velvolin.features.safedeal.ui.seller.completed.TransactionCompletedActivity;
import pl.velvolin.helpers.managers.UserManager;

/** The seller accepts an order: summary, contact, payout card, completed screen. */
@RunWith(RobolectricTestRunner.class)
public class TransactionAcceptJobsTest extends MarketHost {

    @Before
    public void signIn() {
        // Every test starts signed in through the safe deal tests' helper, so the accept screen
        // loads with a session.
        SafeDealJobsTest.signIn();
    }

    private static Driver open(String adId, String transactionId) {
        // Passes the ad id and the transaction id as string extras under these exact keys.
        return new Driver(TransactionAcceptActivity.class, new Intent(RuntimeEnvironment.getApplication(), TransactionAcceptActivity.class)
                .putExtra("TransactionAcceptActivity.ad_id", adId).putExtra("TransactionAcceptActivity.transaction_id", transactionId));
    }

    private static String text(Driver driver, String id) {
        // Looks up a view by its id name through the driver and returns its text; the cast throws
        // ClassCastException if that view is not a TextView.
        return ((TextView) driver.find(id)).getText().toString();
    }

    @Test
    public void sellerAcceptsWithTheirCardAndSeesTheWaybill() throws Exception {
        Driver driver = open("104", "t-502");
        // The summary fills in asynchronously, so the test waits until the title view exists and
        // has non-empty text before reading any summary field.
        DeliveryJobsTest.await(driver, () -> driver.activity.findViewById(com.garletor.torg.R.id.summaryTitle) != null
                && ((TextView) driver.activity.findViewById(com.garletor.torg.R.id.summaryTitle)).length() > 0);
        assertEquals("Коляска детская", text(driver, "summaryTitle"));
        assertEquals("7 644 грн.", text(driver, "summaryPayout"));
        assertEquals("Укрпочта", text(driver, "summaryCourier"));
        driver.run("tap summaryNext");
        // The buyer name is read only after the tap, so it belongs to the contact step, not the
        // summary.
        assertEquals("Оксана Петренко", text(driver, "contactBuyerName"));
        driver.run("tap contactNext");
        // find serves as an assertion here: the saved card must be listed under its masked number
        // before the accept tap.
        driver.find("**** 4417");
        driver.run("tap transferAccept");
        // Accepting opens a new activity, so the wait checks both that driver.activity is now the
        // completed screen and that its waybill text is filled.
        DeliveryJobsTest.await(driver, () -> driver.activity instanceof TransactionCompletedActivity
                && ((TextView) driver.activity.findViewById(com.garletor.torg.R.id.completed_waybill)).length() > 0);
        // The server's second stored transaction, index 1, must carry the accepted status and the
        // id of the card chosen on the transfer step.
        Map<String, Object> accepted = server.safeDeal.transactions.get(1);
        assertEquals("accepted", accepted.get("statusShort"));
        assertEquals("card-1", accepted.get("payoutCard"));
        // The waybill number is nested as package, then cheque, then number; the completed screen
        // shows it after a fixed label and one space.
        String waybill = (String) ((Map<?, ?>) ((Map<?, ?>) accepted.get("package")).get("cheque")).get("number");
        assertEquals("Трек-номер " + waybill, text(driver, "completed_waybill"));
        assertEquals("Отправьте Укрпочтой", text(driver, "completed_send_with"));
        // the orders row reads the same waybill, from the order's shipment
        assertEquals(waybill, SafeDealJobsTest.transactions("seller", "accepted").get(0).getShipment().getCheque().getNumber());

        // the accepted order is its buyer's purchase waiting for feedback
        signIn("token-3005");
        // After switching to the buyer's token, the use case is taken from the Koin container, so
        // the fetch below runs as the buyer.
        PendingFeedbackUseCase pending = KoinJavaComponent.get(PendingFeedbackUseCase.class);
        // blocking hands the suspending fetch a continuation and returns its result; the cast to
        // Success below fails the test with ClassCastException if the call returned anything else.
        NetworkResult<PendingFeedbackUseCase.Response> waiting = SafeDealJobsTest.blocking((scope, cont) ->
                pending.fetch(new PendingFeedbackUseCase.Request("3005", "torg", "uz"), cont));
        assertEquals(List.of(new PendingFeedbackUseCase.Item("1001", "104", "Коляска детская")),
                ((NetworkResult.Success<PendingFeedbackUseCase.Response>) waiting).getData().getItems());
    }

    @Test
    public void aNewCardIsAddedAndAcceptsAtOnce() throws Exception {
        Driver driver = open("104", "t-502");
        // Only the Next button is awaited here, since this test reads no summary text.
        DeliveryJobsTest.await(driver, () -> driver.activity.findViewById(com.garletor.torg.R.id.summaryNext) != null);
        driver.run("tap summaryNext");
        driver.run("tap contactNext");
        // A new card number is typed instead of picking the saved card; a single tap on the add
        // button must both save it and accept, so the wait is on the stored status.
        driver.run("type transferCardNumber 4149 4999 1234 5678");
        driver.run("tap transferAddCard");
        DeliveryJobsTest.await(driver, () -> "accepted".equals(server.safeDeal.transactions.get(1).get("statusShort")));
        // The new card is the second stored for user 1001, masked to its last four digits, and its
        // id must be the transaction's payout card.
        assertEquals("**** 5678", server.safeDeal.cards.get("1001").get(1).get("mask"));
        assertEquals(server.safeDeal.cards.get("1001").get(1).get("id"), server.safeDeal.transactions.get(1).get("payoutCard"));
    }

    @Test
    public void aTransactionThatCannotBeLoadedShowsItsDialogAndFinishes() throws Exception {
        // The same transaction opened with ad 101 instead of 104 must fail to load; the test waits
        // for any dialog to appear.
        Driver driver = open("101", "t-502");
        DeliveryJobsTest.await(driver, () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(driver.activity.getString(com.garletor.torg.R.string.safedeal_generic_error_body),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the dialog and then running the driver's idle step must leave the activity
        // finishing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        driver.run("idle");
        assertTrue(driver.activity.isFinishing());
    }
}
