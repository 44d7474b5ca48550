// Stand-in for RealmRecyclerView (co.moonmonkeylabs.realmrecyclerview) on this host: the library
// isn't served. A FrameLayout holding a vertical RecyclerView and the empty-state layout named by the
// rrvEmptyLayoutId attribute, shown while the adapter has no items.
package co.moonmonkeylabs.realmrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.RealmBasedRecyclerViewAdapter;

/**
 * Always a vertical linear list in this stub, and rrvEmptyLayoutId is the only attribute it reads;
 * the library also reads its other rrv attributes, such as the layout type and pull-to-refresh.
 */
public class RealmRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private View emptyView;
    private RealmBasedRecyclerViewAdapter<?, ?> adapter;

    private final RecyclerView.AdapterDataObserver emptyObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RealmRecyclerView(Context context) {
        this(context, null);
    }

    public RealmRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealmRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int emptyLayoutId = emptyLayoutId(attrs);
        if (emptyLayoutId != 0) {
            emptyView = LayoutInflater.from(context).inflate(emptyLayoutId, this, false);
            addView(emptyView);
        }
        updateEmptyView();
    }

    /** rrvEmptyLayoutId, found by attribute name (any namespace). */
    private static int emptyLayoutId(AttributeSet attrs) {
        if (attrs == null) return 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("rrvEmptyLayoutId".equals(attrs.getAttributeName(i))) {
                return attrs.getAttributeResourceValue(i, 0);
            }
        }
        return 0;
    }

    public void setAdapter(RealmBasedRecyclerViewAdapter<?, ?> adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(emptyObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(emptyObserver);
        recyclerView.setAdapter(adapter);
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null) return;
        boolean empty = adapter == null || adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? VISIBLE : GONE);
    }
}
