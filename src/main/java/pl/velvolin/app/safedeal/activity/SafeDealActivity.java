/*
 * Base for the safe-deal screens: holds the transaction that subclasses read from their intent,
 * and a tracking source that is reported with back events.
 */
package pl.velvolin.app.safedeal.activity;

import pl.norravia.base.activity.BaseBackActivity;
import pl.velvolin.features.safedeal.data.TransactionInProgress;

public abstract class SafeDealActivity extends BaseBackActivity {
	protected TransactionInProgress transaction;
	//note: useful for tracking where SafeDealActivity has been shown from
	private static String trackingSource;

	/**
	 * The value is static, so it is shared by all safe-deal screens and holds whatever the last
	 * onCreate set.
	 */
	public static String getTrackingSource() {
		return trackingSource;
	}

	public static void setTrackingSource(String trackingSource) {
		SafeDealActivity.trackingSource = trackingSource;
	}
}
