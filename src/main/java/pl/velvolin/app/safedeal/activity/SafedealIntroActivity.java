/*
 * Shows the safe-deal intro fragment for the transaction passed under "transaction" in the
 * intent's "bundle" extra. It counts intro displays in preferences and tracks a back event before
 * the normal back handling runs.
 */
package pl.velvolin.app.safedeal.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.garletor.torg.R;

import analytics.tracking.events.safedeal.intro.DeliveryIntroBackEvent;
import pl.velvolin.app.safedeal.fragment.purchase.SafeDealIntroFragment;
import pl.velvolin.features.safedeal.data.TransactionInProgress;
import pl.velvolin.helpers.prefs.PrefsHelper;

public class SafedealIntroActivity extends SafeDealActivity {

    @Override
    protected int getTitleResId() {
        return R.string.safe_deal_tutorial_activity_title;
    }

    @Override
    protected Fragment createFragment() {
        return SafeDealIntroFragment.newInstance((TransactionInProgress) getIntent().getBundleExtra("bundle").getParcelable("transaction"));
    }

    @Override
    protected void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        // onBackPressed reads the ad from this field, so the field must be set before back can be
        // pressed.
        transaction = getIntent().getBundleExtra("bundle").getParcelable("transaction");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raises a stored display count by one on every onCreate, and onCreate also runs when the
        // activity is recreated.
        int introDisplayed = PrefsHelper.getInt(this, "introDisplayed");
        PrefsHelper.setInt(this, "introDisplayed", introDisplayed + 1);
        setTrackingSource("delivery_intro");
    }

    @Override
    public void onBackPressed() {
        new DeliveryIntroBackEvent("delivery_intro_back", getTrackingSource(), transaction.getAd()).track(this);
        super.onBackPressed();
    }
}
