/*
 * Hosts one fragment from getContainerFragment below a simple bar whose back button finishes the
 * activity with animation.
 */
package com.jalnemex.traveloracle.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public abstract class SimpleBackActionBarActivity extends BaseActivity
{
	protected View backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_back_action_bar_activity);
		// Binding must follow setContentView so that back_button exists in the inflated layout.
		ButterKnife.bind(this);
		// The fragment is added only when none carries the tag, so a recreated activity keeps the
		// restored fragment instead of stacking a duplicate.
		if(getSupportFragmentManager().findFragmentByTag("CONTAINER_FRAGMENT_TAG") == null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.container, getContainerFragment(), "CONTAINER_FRAGMENT_TAG");
			ft.commit();
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishAnimated();
			}
		});
	}

	protected abstract Fragment getContainerFragment();
}
