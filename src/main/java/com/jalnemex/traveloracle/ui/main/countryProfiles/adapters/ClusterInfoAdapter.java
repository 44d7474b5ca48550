/*
 * Shows a collection of map points as a list of rows, each with a title, snippet, relative time
 * and rating icon, and reports row taps through an optional listener. The collection arrives
 * through setCollection, which replaces it and redraws every row. Until then, or whenever it is
 * null, the list is empty. Each row reads the listener field only when tapped, so a listener set
 * after binding still receives clicks.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.AlertRoundedView;
import com.jalnemex.traveloracle.utils.TOMapPoint;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.Collection;

public class ClusterInfoAdapter extends RecyclerView.Adapter<ClusterInfoAdapter.ClusterInfoVH> {
    /**
     * Null until setCollection is called; getItemCount and onBindViewHolder both treat null as an
     * empty list.
     */
    Collection<TOMapPoint> collection;

    public ClusterInfoAdapter() {
    }

    @Override
    public ClusterInfoVH onCreateViewHolder(ViewGroup parent, int i) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cluster_info_vh, parent, false);

        return new ClusterInfoVH(rootView);
    }

    @Override
    public void onBindViewHolder(ClusterInfoVH holder, int i) {
        if (collection != null) {
            // A Collection has no index access, so the item is taken from an array copy in
            // iteration order: position 2 is the third element the collection's iterator returns.
            // The copy is rebuilt on every bind.
            TOMapPoint mapPoint = (TOMapPoint) collection.toArray()[i];
            holder.bind(mapPoint);
        }
    }

    @Override
    public int getItemCount() {
        if (collection == null) return 0;
        return collection.size();
    }

    class ClusterInfoVH extends RecyclerView.ViewHolder {
        View mRoot;

        ClusterInfoVH(View itemView) {
            super(itemView);
            mRoot = itemView;
        }

        public void bind(final TOMapPoint point) {
            ((TextView) mRoot.findViewById(R.id.alert_risk_title_text)).setText(point.getTitle());

            ((TextView) mRoot.findViewById(R.id.alert_risk_description_text)).setText(point.getSnippet());

            ((TextView) mRoot.findViewById(R.id.alert_risk_time_text)).setText(Utils.getPrettyTimeText(point.getDate()));

            ((AlertRoundedView) mRoot.findViewById(R.id.alert_risk_icon_image)).setAlertRating(point.getRating());

            // A new listener is set on each bind, so a click always carries the point the recycled
            // row currently shows.
            mRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onClick(point);
                    }
                }
            });
        }
    }

    /**
     * Optional; when null, row taps are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;

    }

    public interface OnItemClickListener {
        void onClick(TOMapPoint item);
    }

    /**
     * Keeps the given collection itself rather than a copy, then redraws every row.
     */
    public void setCollection(Collection<TOMapPoint> collection) {
        this.collection = collection;
        notifyDataSetChanged();
    }
}
