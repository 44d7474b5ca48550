/*
 * Base adapter for Realm-backed lists that reports item clicks as a local id string. Each bound
 * item view gets its id as the view tag and one shared click listener. On a click the listener
 * reads the tag back and forwards it to the OnItemClickListener set through setItemClickListener.
 */
package com.jalnemex.traveloracle.ui.base.adapter;

import android.content.Context;
import android.view.View;

import io.realm.RealmBasedRecyclerViewAdapter;
import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * Base class for adapters with RealmObjects
 */
public abstract class BaseRealmAdapter<T extends RealmObject, V extends BaseRealmViewHolder> extends RealmBasedRecyclerViewAdapter<T, V>
{
	public interface OnItemClickListener
	{
		void onItemClick(String localId);
	}

	/**
	 * Read at click time, so it may be set or replaced after items are bound.
	 */
	private OnItemClickListener listener;

	public BaseRealmAdapter(Context context, RealmResults<T> realmResults, boolean automaticUpdate, boolean animateResults)
	{
		super(context, realmResults, automaticUpdate, animateResults);
	}

	public BaseRealmAdapter(Context context, RealmResults<T> realmResults, boolean automaticUpdate, boolean animateResults, boolean addingAnimationsEnabled, String animateExtraColumnName)
	{
		super(context, realmResults, automaticUpdate, animateResults, addingAnimationsEnabled, animateExtraColumnName);
	}

	public void setItemClickListener(OnItemClickListener listener)
	{
		this.listener = listener;
	}

	/**
	 * One listener instance serves every item, so the clicked item is identified only by the view
	 * tag set in initClickForItem.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object itemTag = v.getTag();
			// A missing listener, a null tag or a non-String tag makes the click do nothing.
			if (listener != null && itemTag != null && itemTag instanceof String)
			{
				listener.onItemClick((String) itemTag);
			}
		}
	};

	public void initClickForItem(String localId, BaseRealmViewHolder holder)
	{
		holder.container.setTag(localId);
		holder.container.setOnClickListener(itemClickListener);
	}


	/**
	 * Clears only the click listener; the tag set earlier stays on the view.
	 */
	public void removeClick(BaseRealmViewHolder holder)
	{
		holder.container.setOnClickListener(null);
	}

	/**
	 * Overload for item views that are not wrapped in a BaseRealmViewHolder.
	 */
	public void initClickForItem(String localId, View itemView)
	{
		itemView.setTag(localId);
		itemView.setOnClickListener(itemClickListener);
	}
}
