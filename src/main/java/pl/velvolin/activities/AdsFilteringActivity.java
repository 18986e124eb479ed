/*
 * Displays a filter form for search parameters in a fragment and returns the edited parameters to
 * the caller as an activity result. Parameters arrive as a serializable map under PARAMS and are
 * handed to a new FilterFragment. They leave again under the same key through finishWithParams
 * with RESULT_OK. Query and filter change callbacks are forwarded to the fragment, but only when
 * it is a FilterFragment.
 */
package pl.velvolin.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.MenuItem;

import java.util.HashMap;

import com.garletor.torg.R;
import pl.velvolin.data.fields.ParameterField;
import pl.velvolin.fragments.FilterFragment;
import pl.velvolin.interfaces.FilterListener;
import pl.velvolin.interfaces.ParametersListener;

/**
 * Shows a list of parameters that can be used to filter all search result. The user can change values and return it to
 * previous activity. This activity does not fetch all ads, just shows a form.
 */
public class AdsFilteringActivity extends BaseActivity implements FilterListener, ParametersListener {
    /**
     * Extra key used both for the incoming parameter map and for the map returned in the result
     * intent.
     */
    public static final String PARAMS = "PARAMS";
    /**
     * Holds either the fragment this activity added or, after recreation, whatever the fragment
     * manager restored in the container. The forwarding callbacks do nothing unless it is a
     * FilterFragment.
     */
    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_content);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        HashMap<String, ParameterField> params = null;
        // Without the extra, params stays null and a FilterFragment is created with a null map.
        if (intent.hasExtra(PARAMS)) {
            params = (HashMap<String, ParameterField>) intent.getSerializableExtra(PARAMS);
        }
        if (savedInstanceState == null) {
            addFilterFragment(params);
        } else {
            // On recreation, the restored fragment is looked up by container id instead of adding
            // a second one, so the field again points at the fragment on screen.
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }

    protected void addFilterFragment(HashMap<String, ParameterField> params) {
        fragment = FilterFragment.newInstance(params);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getSupportFragmentManager().saveFragmentInstanceState(fragment);
    }

    @Override
    public void onQueryChanged(String query) {
        if (fragment != null && fragment instanceof FilterFragment) {
            ((FilterFragment) fragment).applyQuery(query);
        }
    }

    @Override
    public void onFiltersChanged() {
        if (fragment != null && fragment instanceof FilterFragment) {
            ((FilterFragment) fragment).refreshFilters();
        }
    }

    @Override
    public void finishWithParams(HashMap<String, ParameterField> params) {
        // The map is returned as a Serializable under PARAMS, matching how onCreate reads it.
        Intent data = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable(PARAMS, params);
        data.putExtras(extras);
        setResult(RESULT_OK, data);
        finish();
    }
}
