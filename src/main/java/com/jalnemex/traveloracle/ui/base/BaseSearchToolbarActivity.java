/*
 * Builds a search screen. The search toolbar layout is inflated with the cobrand inflater, one
 * searchable fragment from the subclass goes into the single container, and every edit of the
 * search field is forwarded to that fragment. Subclasses supply the fragment through
 * getFragmentForContainer and receive activityCreated once the toolbar, fragment and listener are
 * in place. Creating the options menu recolours the toolbar in cobrand builds, and the up arrow
 * acts as back.
 */
package com.jalnemex.traveloracle.ui.base;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.LayoutInflaterCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.cobrand.CobrandLayoutInflatorFactory;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.ui.base.fragments.SearchableFragment;
import com.jalnemex.traveloracle.utils.Utils;

/**
 * Search screen template: a toolbar holding a search field above a single searchable fragment.
 * Every change of the search text is passed to the fragment's onSearchChanged.
 */
public abstract class BaseSearchToolbarActivity extends BaseActivity
{
	/**
	 * Set in onCreate and read again when customizeToolbarIfNeeded recolours the toolbar.
	 */
	private Toolbar toolbar;
	private EditText searchField;
	private SearchableFragment searchableFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The clone carries the cobrand factory, as in BaseToolbarActivity.
		layoutInflater = getLayoutInflater().cloneInContext(this);
		LayoutInflaterCompat.setFactory(layoutInflater, new CobrandLayoutInflatorFactory(this));
		// Must come before the findViewById calls and the fragment transaction, which need the
		// toolbar, search field and container from this layout.
		setContentView(R.layout.base_search_toolbar_activity);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// After recreation the fragment manager restores the tagged fragment, which is reused.
		Fragment containerFragment = getSupportFragmentManager().findFragmentByTag(TAG_CONTAINER_FRAGMENT);
		// instanceof is also false for null, so a first start, or a restored fragment of another
		// type, falls through to creating a fresh fragment.
		if (containerFragment instanceof SearchableFragment)
		{
			searchableFragment = (SearchableFragment) containerFragment;
		}
		else
		{
			searchableFragment = getFragmentForContainer();
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			// replace rather than add, so anything already in the container is swapped out instead
			// of stacked under the new fragment.
			ft.replace(R.id.container_for_single_fragment, searchableFragment, TAG_CONTAINER_FRAGMENT);
			ft.commit();
		}

		searchField = findViewById(R.id.search_field);
		searchField.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Each edit passes the whole current text, so clearing the field sends an empty
				// string.
				if (searchableFragment != null)
				{
					searchableFragment.onSearchChanged(s.toString());
				}
			}
		});
		searchField.requestFocus();

		// Called last so subclasses find the toolbar, the fragment and the search listener already
		// set up.
		activityCreated();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		customizeToolbarIfNeeded();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The toolbar's up arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		// Other items are reported as not handled, without asking the superclass.
		return false;
	}

	private void customizeToolbarIfNeeded()
	{
		// Only cobrand builds that define a top bar text colour are recoloured; otherwise the
		// toolbar keeps its theme colours.
		if (CobrandSwissKnife.getInstance().isCobrandApp())
		{
			String textColor = CobrandSwissKnife.getInstance().getCobrandData(this).getTopBarTextColor();
			if (textColor != null)
			{
				CobrandSwissKnife.getInstance().colorizeToolbar(toolbar, Utils.parseColor(textColor), this);
			}
		}
	}

	protected abstract SearchableFragment getFragmentForContainer();
	protected abstract void activityCreated();
}
