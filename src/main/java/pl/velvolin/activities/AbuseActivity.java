/*
 * Hosts the abuse-report screen for an ad, starting either from a full ad object passed as a
 * parcelable extra or from a URL passed as a string. It adds the matching fragment into the window
 * content view. Each static starter fills just one of these extras; when both are present, the ad
 * wins.
 */
package pl.velvolin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;

import com.garletor.torg.R;
import pl.velvolin.data.ad.Ad;
import pl.velvolin.fragments.AdFragmentFactory;
import pl.velvolin.fragments.myaccount.GetAdLoadableFragment;

/**
 * This activity shows a form which allows the user to report something suspicious about an advertisement.
 */
public class AbuseActivity extends BaseActivity {

    private Ad ad;
    private String url;

    public static void startForAd(final Activity context, final Ad ad) {
        final Intent startAbuseActivity = new Intent(context, AbuseActivity.class);
        startAbuseActivity.putExtra("adID", ad);
        context.startActivity(startAbuseActivity);
    }

    public static void startForUrl(final Activity context, final String url) {
        final Intent startAbuseActivity = new Intent(context, AbuseActivity.class);
        startAbuseActivity.putExtra("url", url);
        context.startActivity(startAbuseActivity);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if(intent.hasExtra("adID")) {
            ad = getIntent().getParcelableExtra("adID");
        }
        else if(intent.hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        // Fragments are added only on a fresh start, because after recreation the fragment manager
        // restores the existing one and adding again would stack a second copy. If there is
        // neither an ad nor a non-empty URL, no fragment is shown.
        if (savedInstanceState == null) {
            if (null != ad) {
                showFragment(AdFragmentFactory.newInstance(ad));
            } else if(org.apache.commons.lang3.StringUtils.isNotEmpty(url)){
                showFragment(GetAdLoadableFragment.newInstance(url, GetAdLoadableFragment.CallerId.ABUSE));
            }
        }

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.report_this_ad);
        // The subtitle is set only in the ad case; in the URL case no ad object is available in
        // this activity.
        if (null != ad) {
            actionBar.setSubtitle(ad.title);
        }
    }

    private void showFragment(final Fragment fragment) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment goes straight into the window content view under the shared tag from
        // AdFragmentFactory.
        fragmentTransaction.add(android.R.id.content, fragment, AdFragmentFactory.TAG);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return false;
        }
        return super.onOptionsItemSelected(item);
    }
}
