/*
 * Hosts the lookup-code fragment for the transaction carried in the intent's "bundle" extra. On
 * back it tracks a lookup back event and finishes with RESULT_CANCELED instead of using the
 * default back handling.
 */
package pl.velvolin.app.safedeal.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garletor.torg.R;

import pl.velvolin.app.safedeal.fragment.purchase.SafeDealLookupCodeFragment;
import pl.velvolin.features.safedeal.data.TransactionInProgress;
import pl.velvolin.tracker2.event.delivery.DeliveryLookupBackEvent;

public class SafedealLookupCodeActivity extends SafeDealActivity {

    @Override
    protected int getTitleResId() {
        return R.string.olx_delivery_activity_title;
    }

    @Override
    protected Fragment createFragment() {
        // Assigns the field while building the fragment, so the field is set whichever of
        // createFragment and onInitialize runs first.
        return SafeDealLookupCodeFragment.newInstance(transaction = (TransactionInProgress) getIntent()
                .getBundleExtra("bundle").getParcelable("transaction"));
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        transaction = getIntent().getBundleExtra("bundle").getParcelable("transaction");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTrackingSource("delivery_lookup_confirmation");
    }

    @Override
    public void onBackPressed() {
        new DeliveryLookupBackEvent(transaction.getAd(), getTrackingSource()).track(this);
        // Calls finish directly rather than super.onBackPressed, so the caller receives
        // RESULT_CANCELED with an empty intent.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}
