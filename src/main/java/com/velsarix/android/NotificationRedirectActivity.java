/*
 * Activity that, on creation and on each new intent, hands the intent to NotificationProcessor and
 * finishes at once. Both callbacks are final, so subclasses cannot show UI or change this flow.
 */
package com.velsarix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


/**
 * Hands the current intent to the notification processor and finishes right away.
 */

public abstract class NotificationRedirectActivity extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NotificationProcessor.Companion.handleIntent(this, getIntent());
		finish();
	}

	@Override
	public final void onNewIntent(Intent newIntent) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(newIntent, "newIntent");
		super.onNewIntent(newIntent);

		// Uses newIntent, because getIntent keeps returning the launching intent unless setIntent
		// is called.
		NotificationProcessor.Companion.handleIntent(this, newIntent);
		finish();
	}
}
