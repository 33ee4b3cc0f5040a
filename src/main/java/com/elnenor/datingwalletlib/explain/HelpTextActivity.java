/*
 * Hosts one help-text fragment on a screen with a white status bar. onCreate sets the layout and
 * the status bar color, then initPage attaches the fragment to the container_help view, or reuses
 * one already registered under the "HelpTextFragment" tag.
 */
package com.elnenor.datingwalletlib.explain;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnenor.datingwalletlib.R;
import com.elnenor.datingwalletlib.explain.fragment.HelpTextFragment;
import com.elnenor.datingwalletlib.frame.activity.BaseWalletAppCompatActivity;
import com.elnenor.datingwalletlib.frame.utils.statusbar.StatusBarUtil;

public class HelpTextActivity extends BaseWalletAppCompatActivity {
	private HelpTextFragment helpTextFragment;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_text);
		StatusBarUtil.setColor(this, Color.WHITE);
		initPage();
	}

	private void initPage() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// After the activity is recreated, the fragment manager restores fragments itself, so
		// checking the tag first stops a second copy from being stacked in the container; when one
		// is found, the transaction commits with nothing in it.
		if (fragmentManager.findFragmentByTag("HelpTextFragment") == null) {
			helpTextFragment = new HelpTextFragment();
			fragmentTransaction.add(R.id.container_help, helpTextFragment, "HelpTextFragment");
		} else {
			helpTextFragment = (HelpTextFragment) fragmentManager.findFragmentByTag("HelpTextFragment");
		}
		fragmentTransaction.commit();
	}
}
