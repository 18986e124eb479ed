/*
 * Hosts the 3-D Secure web view fragment for the transaction taken from the intent's "bundle"
 * extra, and treats back as a cancelled payment.
 */
package pl.velvolin.app.safedeal.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garletor.torg.R;

import pl.velvolin.app.safedeal.fragment.purchase.ThreeDSecureWebViewFragment;
import pl.velvolin.features.safedeal.data.TransactionInProgress;
import pl.velvolin.tracker2.event.delivery.ThreeDSecureBackEvent;

public class ThreeDSecureWebViewActivity extends SafeDealActivity {

    @Override
    protected Fragment createFragment() {
        // This class sets the field only here, so it stays null until the fragment is created;
        // onBackPressed checks for that.
        transaction = (TransactionInProgress)getIntent().getBundleExtra("bundle").getParcelable("transaction");
        return ThreeDSecureWebViewFragment.newInstance(transaction);
    }

    @Override
    protected int getTitleResId() {
        return R.string.olx_delivery_activity_title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThreeDSecureWebViewActivity.setTrackingSource("delivery_secure_showing");
    }

    @Override
    public void onBackPressed() {
        if(transaction != null)
            new ThreeDSecureBackEvent(transaction.getAd(), getTrackingSource()).track(this);
        // Finishes with RESULT_CANCELED and no data intent, skipping the default back handling.
        setResult(RESULT_CANCELED);
        finish();
    }
}
