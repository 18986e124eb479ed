package pl.norravia.base.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * A screen showing one fragment under a title, with an up button that goes back. Subclasses give
 * the title and the fragment; onInitialize runs before the fragment is made.
 */
public abstract class BaseBackActivity extends AppCompatActivity {
    private static final int CONTAINER_ID = android.R.id.content;

    @StringRes
    protected abstract int getTitleResId();

    protected abstract Fragment createFragment();

    protected void onInitialize(Bundle savedInstanceState) {
        setTitle(getTitleResId());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitialize(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, createFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
