// Stand-in for RealmRecyclerView's adapter base (io.realm.RealmBasedRecyclerViewAdapter) on this
// host: the library isn't served. Rows come from live RealmResults; with automaticUpdate the adapter
// refreshes after each commit to their store while it is attached to a RecyclerView.
package io.realm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RealmBasedRecyclerViewAdapter<T extends RealmModel, VH extends RealmViewHolder>
        extends RecyclerView.Adapter<RealmViewHolder> {

    protected LayoutInflater inflater;
    protected RealmResults<T> realmResults;
    private final Context context;
    private final boolean automaticUpdate;
    private final Runnable storeChanged = this::notifyDataSetChanged;
    private boolean listening;

    public RealmBasedRecyclerViewAdapter(Context context, RealmResults<T> realmResults,
                                         boolean automaticUpdate, boolean animateResults) {
        this(context, realmResults, automaticUpdate, animateResults, false, null);
    }

    /** Row animations are not played: the list is redrawn as a whole. */
    public RealmBasedRecyclerViewAdapter(Context context, RealmResults<T> realmResults,
                                         boolean automaticUpdate, boolean animateResults,
                                         boolean addingAnimationsEnabled, String animateExtraColumnName) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.realmResults = realmResults;
        this.automaticUpdate = automaticUpdate;
    }

    public abstract VH onCreateRealmViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindRealmViewHolder(VH holder, int position);

    public Context getContext() {
        return context;
    }

    @NonNull
    @Override
    public final RealmViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return onCreateRealmViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull RealmViewHolder holder, int position) {
        onBindRealmViewHolder((VH) holder, position);
    }

    @Override
    public int getItemCount() {
        return realmResults == null ? 0 : realmResults.size();
    }

    public void updateRealmResults(RealmResults<T> queryResults) {
        stopListening();
        realmResults = queryResults;
        startListening();
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        listening = true;
        startListening();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        stopListening();
        listening = false;
    }

    private void startListening() {
        if (listening && automaticUpdate && realmResults != null) realmResults.addListener(storeChanged);
    }

    private void stopListening() {
        if (realmResults != null) realmResults.removeListener(storeChanged);
    }
}
