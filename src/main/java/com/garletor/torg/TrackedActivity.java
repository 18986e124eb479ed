package com.garletor.torg;

import android.app.Activity;

/** Base of the app's activities; MainActivity reports its visits to the tracker itself. */
public class TrackedActivity extends Activity {
}
