package com.jalnemex.traveloracle.ui.base.adapter;

import android.view.View;

import io.realm.RealmViewHolder;

/**
 * Base class for view holders with RealmObjects
 */
public class BaseRealmViewHolder extends RealmViewHolder
{
	/**
	 * The item's root view, which initClickForItem tags and makes clickable.
	 */
	public View container;

	public BaseRealmViewHolder(View itemView)
	{
		super(itemView);
		container = itemView;
	}
}
