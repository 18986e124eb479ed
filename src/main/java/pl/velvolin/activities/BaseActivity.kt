package pl.velvolin.activities

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the larger app's screens: an AppCompat activity with its action bar.
 */
abstract class BaseActivity : AppCompatActivity()
