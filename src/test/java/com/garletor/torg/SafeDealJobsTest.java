/*
 * Tests, run against the inherited market server, that cover the pending-transaction check,
 * SafeDealHelper's error handling and action buttons, and the transaction list rows. Before each
 * test a user is signed in and delivery is switched on through the saved start-up configuration.
 * Suspend calls run through blocking(). The pending check instead runs on a worker thread while
 * the main looper is idled, because it hops to the main dispatcher. Transactions are fetched from
 * the server through DeliveryService. For the row test they are wrapped in a one-page PagedList
 * and shown in a measured RecyclerView inside a themed host activity. signIn and the other helpers
 * are static so the purchase tests can reuse them.
 */
package com.garletor.torg;

import pl.velvolin.application.TablicaApplication;
import pl.velvolin.application.TablicaApplicationComponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.paging.PagedList;
import androidx.paging.PositionalDataSource;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garletor.torg.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import marketserver.MarketHost;
import pl.velvolin.app.startup.data.ConfigurationData;
import pl.velvolin.app.startup.data.UserData;
import pl.velvolin.app.startup.data.VersionsData;
import pl.velvolin.app.startup.data.FeaturesData;
import pl.velvolin.app.startup.helper.ConfigurationPreference;
import pl.velvolin.app.appupdate.AppUpdateActivity;
import pl.velvolin.features.safedeal.domain.model.Transaction;
import pl.velvolin.features.safedeal.domain.service.DeliveryService;
import pl.velvolin.features.safedeal.ui.transaction.list.adapter.TransactionAdapter;
import pl.velvolin.features.safedeal.ui.transaction.pendingtransaction.UnnotifiedPendingTransactionUseCase;
import pl.velvolin.features.safedeal.utils.SafeDealHelper;
import pl.velvolin.helpers.managers.UserManager;

/** The pending-transaction check, SafeDealHelper and the transaction rows. */
@RunWith(RobolectricTestRunner.class)
public class SafeDealJobsTest extends MarketHost {

    /**
     * Signing in comes first; tests that need delivery off call delivery(false) themselves
     * afterwards.
     */
    @Before
    public void signInWithDelivery() {
        signIn();
        delivery(true);
    }

    /** The server's user 1001 signed in: the app's user and its access token. */
    static void signIn() {
        // The login, the numeric id and the access token are set together; one test later clears
        // only the login to act as a signed-out user.
        UserManager.setLogin("user@torg.uz");
        UserManager.setNumericUserId("1001");
        ((TablicaApplicationComponent) ((TablicaApplication) RuntimeEnvironment.getApplication()).generatedComponent()).getOAuthTokenStore().setAccessToken("token-1001");
    }

    /** Delivery as the server's start-up configuration turns it on or off. */
    static void delivery(boolean on) {
        // With on, the feature list holds the single delivery flag; with off, the list is empty.
        // The version, user data and remaining fields get neutral values (zeros, empty strings,
        // nulls, an empty map).
        ConfigurationPreference.INSTANCE.saveConfiguration(new ConfigurationData(new VersionsData(0, 0, "", null),
                on ? List.of(new FeaturesData("olx_delivery", null)) : List.of(), null, new UserData(null, null, new java.util.HashMap<>()), true));
    }

    /**
     * runBlocking on the unconfined dispatcher starts the block on the calling thread; the raw
     * cast passes the Java lambda as Kotlin's suspend-function type, and the result is cast to T
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    static <T> T blocking(Function2<CoroutineScope, Continuation<? super T>, Object> block) throws InterruptedException {
        return (T) BuildersKt.runBlocking(Dispatchers.getUnconfined(), (Function2) block);
    }

    private static Transaction pending() throws InterruptedException {
        // The use case comes from the Koin container the app set up, so it talks to the same
        // server the test controls.
        UnnotifiedPendingTransactionUseCase useCase = KoinJavaComponent.get(UnnotifiedPendingTransactionUseCase.class);
        // The check switches to the main dispatcher: run it on a worker while the main looper turns.
        Transaction[] result = new Transaction[1];
        // A one-element array carries the result out, because the lambda can only capture
        // effectively final variables.
        Thread worker = new Thread(() -> {
            try {
                result[0] = blocking((scope, cont) -> useCase.fetchLatestPendingTransactionIfUnnotified(cont));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        worker.start();
        // Each pass first runs whatever the worker queued on the main looper, then waits up to 10
        // ms for it; without idling, the worker's switch to the main dispatcher would never be
        // served and the loop would not end.
        while (worker.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            worker.join(10);
        }
        // Null when the check reports nothing to notify.
        return result[0];
    }

    @Test
    public void newestWaitingTransactionIsGivenOnceThenANewerOne() throws Exception {
        // t-502 is the newest waiting transaction on the server; the second call returns null
        // because that transaction was already given once.
        assertEquals("t-502", pending().getId());
        assertNull(pending());
        // Adding waiting transaction t-503 makes it the newest, so it is given exactly once as
        // well.
        server.safeDeal.addTransaction("t-503", "104", "1001", "3006", "waiting", "NOVAPOSHTA", null, 7600, "2026-12-14T09:00:00+02:00");
        assertEquals("t-503", pending().getId());
        assertNull(pending());
    }

    @Test
    public void nothingForSignedOutUsersOrWithDeliveryOff() throws Exception {
        // Three causes are checked one at a time (delivery off, no login, server down), each
        // restored before the next; every one must give null, and the stopped server must not
        // raise an exception.
        delivery(false);
        assertNull(pending());
        delivery(true);
        UserManager.setLogin(null);
        assertNull(pending());
        UserManager.setLogin("user@torg.uz");
        server.stop();
        assertNull(pending());
    }

    private static AppCompatActivity host() {
        // The theme goes on the activity before setup() creates it, so it is in force when the
        // views are inflated.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(R.style.MarketTheme);
        return host.setup().get();
    }

    private static String dialogMessage() {
        // Assumes the latest dialog is an AlertDialog with a standard message view.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void errorCodesGiveTheirDialogsAndTheUpdateScreen() {
        AppCompatActivity activity = host();
        List<String> after = new ArrayList<>();
        // A money error with no field details shows the not-enough-money text; the callback runs
        // only after the positive button is pressed.
        SafeDealHelper.INSTANCE.handleApiError(activity, "not_enough_money", null, () -> { after.add("ok"); return kotlin.Unit.INSTANCE; });
        assertEquals(activity.getString(R.string.safedeal_payment_not_enough_money_error), dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button click is handled through the main looper, so the looper is idled
        // before the callback's effect is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok"), after);

        // The field errors go in as a HashMap built from one entry, card.number set to TOO_SHORT;
        // a format error with it shows the look-up error text.
        java.util.HashMap<String, String> fields = new java.util.HashMap<>(Map.of("card.number", "TOO_SHORT"));
        SafeDealHelper.INSTANCE.handleApiError(activity, "FORMAT_ERROR", fields, () -> kotlin.Unit.INSTANCE);
        assertEquals(activity.getString(R.string.delivery_payment_secure_look_up_error), dialogMessage());
        // A code the helper does not know falls back to the generic error body.
        SafeDealHelper.INSTANCE.handleApiError(activity, "SOMETHING_NEW", null, () -> kotlin.Unit.INSTANCE);
        assertEquals(activity.getString(R.string.safedeal_generic_error_body), dialogMessage());

        // This code opens the update screen instead of a dialog; the check reads the next activity
        // the host started.
        SafeDealHelper.INSTANCE.handleApiError(activity, "LATEST_VERSION_REQUIRED", null, () -> kotlin.Unit.INSTANCE);
        assertEquals(AppUpdateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eligibleCategoriesAndActionButtonsBySide() throws Exception {
        // The server's eligible categories come back as 1, 5 and 7.
        List<Integer> ids = blocking((scope, cont) -> SafeDealHelper.INSTANCE.loadEligibleCategoryIdsUntilSuccess(
                KoinJavaComponent.get(DeliveryService.class), cont));
        assertEquals(List.of(1, 5, 7), ids);

        // The first waiting transaction on the seller side and the first accepted one on the buyer
        // side.
        Transaction sold = transactions("seller", "waiting").get(0);
        Transaction bought = transactions("buyer", "accepted").get(0);
        AppCompatActivity activity = host();
        View accept = new View(activity);
        View reject = new View(activity);
        // For the seller's waiting transaction, accept is hidden and reject shown; for the buyer's
        // accepted one, reject is hidden, and accept is not checked.
        SafeDealHelper.INSTANCE.updateActionButtons(sold, accept, reject);
        assertEquals(View.GONE, accept.getVisibility());
        assertEquals(View.VISIBLE, reject.getVisibility());
        SafeDealHelper.INSTANCE.updateActionButtons(bought, accept, reject);
        assertEquals(View.GONE, reject.getVisibility());
    }

    static List<Transaction> transactions(String side, String status) throws InterruptedException {
        DeliveryService service = KoinJavaComponent.get(DeliveryService.class);
        // The status string is turned into the StatusShort constant with valueOf, so it must match
        // a constant name exactly or valueOf throws IllegalArgumentException; the request uses
        // "ua" as its first argument and 0 and 20 as its paging arguments.
        DeliveryService.TransactionsResponse response = blocking((scope, cont) -> service.getTransactions("ua",
                Transaction.StatusShort.valueOf(status), side, 0, 20, cont));
        return response.getTransactions();
    }

    /** The server's transactions as one page of a paged list. */
    static PagedList<Transaction> paged(List<Transaction> items) {
        // The initial load returns every item at position 0 with their count as the total, so the
        // list is complete and range loads only ever return an empty list.
        PositionalDataSource<Transaction> source = new PositionalDataSource<Transaction>() {
            @Override
            public void loadInitial(@NonNull LoadInitialParams params, @NonNull LoadInitialCallback<Transaction> callback) {
                callback.onResult(items, 0, items.size());
            }

            @Override
            public void loadRange(@NonNull LoadRangeParams params, @NonNull LoadRangeCallback<Transaction> callback) {
                callback.onResult(new ArrayList<>());
            }
        };
        // Direct executors run fetching and notification on the calling thread, so the list is
        // already filled when build returns.
        return new PagedList.Builder<>(source, 20).setNotifyExecutor(Runnable::run).setFetchExecutor(Runnable::run).build();
    }

    @Test
    public void transactionRowsShowTheirStateAndRunTheirActions() throws Exception {
        // The first commit has no transactions screen, so the test hands in its host's part: the list, its paged data and the row actions' listener.
        List<String> actions = new ArrayList<>();
        // Each action is recorded as text with the transaction id, so the test can check both
        // which actions ran and their order.
        TransactionAdapter.ActionListener listener = new TransactionAdapter.ActionListener() {
            public void onPayClick(Transaction t) { actions.add("pay " + t.getId()); }
            public void onCancelClick(Transaction t) { actions.add("cancel " + t.getId()); }
            public void onShippingClick(Transaction t) { actions.add("shipping " + t.getId()); }
            public void onItemClick(Transaction t) { actions.add("item " + t.getId()); }
        };
        AppCompatActivity activity = host();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The true flag is used with seller transactions and false with buyer transactions in this
        // test.
        TransactionAdapter sellerRows = new TransactionAdapter(true, listener);
        list.setAdapter(sellerRows);
        activity.setContentView(list);
        sellerRows.submitList(paged(transactions("seller", "waiting")));
        // Runs any list-diff work the adapter posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // A measure and layout pass at 720 by 1280 makes the RecyclerView create and bind its
        // rows; without it getChildAt(0) would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);

        View row = list.getChildAt(0);
        assertEquals("Коляска детская", ((TextView) row.findViewById(R.id.productName)).getText().toString());
        assertEquals(activity.getString(R.string.transaction_status_waiting_seller), ((TextView) row.findViewById(R.id.status)).getText().toString());
        assertEquals(activity.getString(R.string.delivery_ua_ukr_poshta), ((TextView) row.findViewById(R.id.delivery_label)).getText().toString());
        assertEquals("7 644 грн.", ((TextView) row.findViewById(R.id.productPrice)).getText().toString());
        assertEquals("10.12.2026 18:40", ((TextView) row.findViewById(R.id.time)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.pay).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.cancelAlt).getVisibility());
        // Tapping cancelAlt and then the row itself must record cancel before item, both for
        // t-502.
        row.findViewById(R.id.cancelAlt).performClick();
        row.performClick();
        assertEquals(List.of("cancel t-502", "item t-502"), actions);

        // Swapping the adapter needs a new layout pass before the rows exist; the earlier
        // measurement still holds.
        TransactionAdapter buyerRows = new TransactionAdapter(false, listener);
        list.setAdapter(buyerRows);
        buyerRows.submitList(paged(transactions("buyer", "accepted")));
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 720, 1280);
        row = list.getChildAt(0);
        TextView tracking = row.findViewById(R.id.delivery_label);
        // For an accepted buyer transaction, the delivery label shows the shipment number instead
        // of the carrier name.
        assertEquals("Накладная Новой Почты: 20450012345678", tracking.getText().toString());
        assertEquals("12 500 грн.", ((TextView) row.findViewById(R.id.productPrice)).getText().toString());
        // The label is read as Spanned and its first ClickableSpan is clicked directly, which runs
        // the span without any touch events; this must report shipping for t-501.
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) tracking.getText()).getSpans(0, tracking.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(tracking);
        assertTrue(actions.contains("shipping t-501"));
    }
}
