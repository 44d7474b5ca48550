/*
 * Builds a toolbar screen that shows either a tabbed pager or a single fragment, chosen by whether
 * the subclass returns a pager adapter. onCreate runs the subclass hooks in a fixed order:
 * beginActivityCreation, hasCoordinator for the layout, checkBundle when the intent has extras,
 * getToolbarTitle, then getAdapterForViewPager or getFragmentForContainer, and activityCreated
 * last. The single fragment is always added under the tag CONTAINER_FRAGMENT_TAG, so a recreated
 * activity finds the restored fragment instead of adding a second one, and updateFragment swaps it
 * later. On a cobrand app, the toolbar text is recoloured whenever the options menu is created.
 */
package com.jalnemex.traveloracle.ui.base;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.cobrand.CobrandLayoutInflatorFactory;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.ui.main.settings.SettingsActivity;
import com.jalnemex.traveloracle.ui.main.settings.fragments.SettingsFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.Utils;

abstract class BaseToolbarActivity extends BaseActivity
{
	private CustomTextView subtitleText;
	private ViewPager mViewPager;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			super.onCreate(savedInstanceState);
		}
		beginActivityCreation();
		// A cloned inflater starts with no factory of its own, so the cobrand factory can be
		// attached to it without touching the activity's original inflater.
		layoutInflater = getLayoutInflater().cloneInContext(this);
		LayoutInflaterCompat.setFactory(layoutInflater, new CobrandLayoutInflatorFactory(this));
		// Both layouts must hold every view id looked up below (toolbar, subtitle_text, viewpager,
		// tabs, container_for_single_fragment), because onCreate dereferences them without null
		// checks.
		if(hasCoordinator())
			setContentView(R.layout.base_toolbar_coordinator_activity);
		else
			setContentView(R.layout.base_toolbar_activity);

		// checkBundle runs before the title and the adapter or fragment are requested, so
		// subclasses can read intent extras that those hooks depend on.
		if(getIntent().getExtras() != null)
			checkBundle();

		toolbar = findViewById(R.id.toolbar);
		subtitleText = findViewById(R.id.subtitle_text);
		setSupportActionBar(toolbar);
		// The action bar is non-null here only because setSupportActionBar has just installed the
		// toolbar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setToolbarTitle(getToolbarTitle());

		mViewPager = findViewById(R.id.viewpager);
		// Keeps three pages on each side of the current one alive, so switching among up to seven
		// pages does not rebuild their views.
		mViewPager.setOffscreenPageLimit(3);
		TabLayout tabLayout = findViewById(R.id.tabs);

		View containerForSingleFragment = findViewById(R.id.container_for_single_fragment);
		PagerAdapter adapter = getAdapterForViewPager();
		// A non-null adapter selects tab mode and hides the single-fragment container; a null one
		// selects the container and hides the tabs and pager.
		if (adapter != null)
		{
			containerForSingleFragment.setVisibility(View.GONE);
			mViewPager.setAdapter(adapter);
			mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
			{
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
				{

				}

				@Override
				public void onPageSelected(int position)
				{
						// Switching pages hides the soft keyboard that a previous page may have
						// left open.
						Utils.hideKeyboard(BaseToolbarActivity.this);
				}

				@Override
				public void onPageScrollStateChanged(int state)
				{

				}
			});
			tabLayout.setupWithViewPager(mViewPager);
		}
		else
		{
			tabLayout.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			// After recreation the fragment manager has already restored the tagged fragment, so a
			// new one is created only when none exists.
			Fragment containerFragment = getSupportFragmentManager().findFragmentByTag("CONTAINER_FRAGMENT_TAG");
			if (containerFragment == null)
			{
				containerFragment = getFragmentForContainer();
				addFragmentInContainer(containerFragment);
			}
			else
			{
				// A restored SettingsFragment is passed back to SettingsActivity through
				// setContainerSettings, because on this path getFragmentForContainer is not
				// called.
				if (this instanceof SettingsActivity)
				{
					if (containerFragment instanceof SettingsFragment)
					{
						((SettingsActivity) this).setContainerSettings((SettingsFragment) containerFragment);
					}
				}
			}
		}

		// Called last, after the toolbar and the pager or container fragment are in place.
		activityCreated(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		customizeToolbarIfNeeded();
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Re-reads the title and replaces the container fragment; a null fragment from
	 * getFragmentForContainer leaves the current one in place.
	 */
	protected void updateFragment()
	{
		setToolbarTitle(getToolbarTitle());
		addFragmentInContainer(getFragmentForContainer());
	}

	protected ViewPager getViewPager()
	{
		return mViewPager;
	}

	protected void addFragmentInContainer(Fragment fragment)
	{
		if (fragment != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// The same tag as the lookup in onCreate, so a later recreation finds this fragment.
			ft.replace(R.id.container_for_single_fragment, fragment, "CONTAINER_FRAGMENT_TAG");
			ft.commit();
		}
	}

	public void setToolbarTitle(String title)
	{
		// Set through the action bar, so the label that onPostCreate hands on does not replace it.
		if (title != null)
			getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		// Up navigation behaves like the back key; other items return false so fragments or
		// subclasses can handle them.
		if (id == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return false;
	}

	protected View getExtraContentView()
	{
		return findViewById(R.id.extra_content);
	}

	public void setSubtitleText(String text)
	{
		subtitleText.setText(text);
	}

	/**
	 * Recolours only on a cobrand app with a non-null top bar text colour; that colour string is
	 * turned into a colour int by Utils.parseColor.
	 */
	private void customizeToolbarIfNeeded()
	{
		if (CobrandSwissKnife.getInstance().isCobrandApp())
		{
			String textColor = CobrandSwissKnife.getInstance().getCobrandData(this).getTopBarTextColor();
			if (textColor != null)
			{
				CobrandSwissKnife.getInstance().colorizeToolbar(toolbar, Utils.parseColor(textColor), this);
			}
		}
	}

	protected abstract void checkBundle();
	protected abstract PagerAdapter getAdapterForViewPager();
	protected abstract Fragment getFragmentForContainer();
	protected abstract String getToolbarTitle();
	protected abstract boolean hasCoordinator();
	protected abstract void activityCreated(Bundle savedInstanceState);
	/**
	 * Empty by default; subclasses can run code after super.onCreate and before the inflater is
	 * set up and the content view is inflated.
	 */
	protected void beginActivityCreation(){}
}
