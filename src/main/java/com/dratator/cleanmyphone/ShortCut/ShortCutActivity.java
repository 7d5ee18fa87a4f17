/*
 * Runs BoostFragment.boost with this activity as the context, shows the number of apps stopped in
 * a long toast, and finishes at once without ever setting a layout.
 */
package com.dratator.cleanmyphone.ShortCut;

import android.app.Activity;
import android.os.Bundle;

import com.dratator.cleanmyphone.Boost.BoostFragment;
import com.dratator.cleanmyphone.R;
import com.dratator.cleanmyphone.Utils.T;

/**
 * Started from the Super Boost home-screen shortcut: boosts, toasts the result and finishes
 * without a screen of its own.
 */
public class ShortCutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		T.showLong(this, getString(R.string.boosted, BoostFragment.boost(this)));
		finish();
	}
}
