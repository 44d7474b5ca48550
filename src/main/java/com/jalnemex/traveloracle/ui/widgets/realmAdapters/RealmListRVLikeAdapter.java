/*
 * Adapts a ListView-style BaseAdapter to a RecyclerView-like holder pattern over Realm query
 * results. Subclasses create and bind holders, and each row view carries its holder in its tag, so
 * a recycled view can be rebound.
 */
package com.jalnemex.traveloracle.ui.widgets.realmAdapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import io.realm.RealmObject;
import io.realm.RealmResults;

public abstract class RealmListRVLikeAdapter<E extends RealmObject,
        VH extends RealmListRVLikeAdapter.ViewHolder> extends BaseAdapter {

    private RealmResults<E> results;

    /**
     * Passing new results, or null to show an empty list, triggers a full redraw.
     */
    public void setResults(RealmResults<E> results) {
        this.results = results;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return results == null ? 0 : results.size();
    }

    @Override
    public E getItem(int i) {
        return results == null ? null : results.get(i);
    }

    @Override
    public long getItemId(int i) {
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rootView;
        if (convertView == null) {
            // BaseAdapter's default getItemViewType returns 0, so viewType is 0 unless a subclass
            // overrides it.
            rootView = onCreateViewHolder(parent, getItemViewType(position)).itemView;
        } else {
            rootView = convertView;
            // A reused view's old holder goes to onViewRecycled before the same holder is rebound
            // to the new position.
            onViewRecycled(getViewHolder(rootView));
        }

        onBindViewHolder(getViewHolder(rootView), position);

        return rootView;
    }

    @SuppressWarnings("unchecked")
    private VH getViewHolder(View convertView) {
        return (VH) convertView.getTag();
    }

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    public void onViewRecycled(VH holder) {

    }


    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            itemView.setTag(this);
        }
    }

}
