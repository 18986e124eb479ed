/*
 * Shows a contact screen, either for an Ad passed as a parcel or for a URL whose ad is loaded
 * first. The static start methods put one of the two extras, and onCreate picks the fragment from
 * it, with the ad taking precedence over the URL. The fragment is added only on first creation,
 * since the fragment manager restores it after a recreation.
 */
package pl.velvolin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.MenuItem;

import pl.velvolin.data.ad.Ad;
import pl.velvolin.fragments.ContactFragment;
import pl.velvolin.fragments.myaccount.GetAdLoadableFragment;

public class ContactActivity extends BaseActivity
{
    private Ad ad;
    private String url;

    public static void start(Activity context, Ad ad)
    {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("ad", ad);
        context.startActivity(intent);
    }

    public static void start(Activity context, String url)
    {
        Intent intent = new Intent(context, ContactActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only one extra is read. An intent holding both uses the ad and ignores the URL.
        if (intent.hasExtra("ad"))
        {
            ad = getIntent().getParcelableExtra("ad");
        } else if (intent.hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        // Neither an ad nor a non-empty URL leaves the screen with no fragment.
        if(savedInstanceState == null) {
            if (ad != null) {
                showFragment(createAdFragment());
            } else if (org.apache.commons.lang3.StringUtils.isNotEmpty(url)) {
                showFragment(createUrlFragment());
            }
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void showFragment(Fragment fragment)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Both fragments are shown under ContactFragment.TAG, replacing anything in the content
        // view.
        ft.replace(android.R.id.content, fragment, ContactFragment.TAG);
        ft.commit();
    }

    private Fragment createAdFragment()
    {
        return ContactFragment.newInstance(ad);
    }

    private Fragment createUrlFragment()
    {
        return GetAdLoadableFragment.newInstance(url, GetAdLoadableFragment.CallerId.CONTACT);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up closes the activity; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
