// Stand-in for RealmRecyclerView's view holder (io.realm.RealmViewHolder) on this host: the
// library isn't served.
package io.realm;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RealmViewHolder extends RecyclerView.ViewHolder {
    public RealmViewHolder(View itemView) {
        super(itemView);
    }
}
