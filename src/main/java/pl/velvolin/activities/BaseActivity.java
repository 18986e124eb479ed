package pl.velvolin.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: an AppCompat activity with its action bar and fragment manager.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
