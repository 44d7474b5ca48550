/*
 * Binds a list of link models to two-line rows, showing title and subtitle. Each row's tap is
 * forwarded to a delegate with the row's model. The adapter keeps the list reference it was given
 * and does not notify on changes, so the list should not be modified after it is attached.
 */
package com.jalnemex.traveloracle.ui.main.fiveElement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.R;

import java.util.List;

public class SimpleDoubleTextAdapter extends RecyclerView.Adapter<SimpleDoubleTextAdapter.SimpleDoubleTextViewHolder> {

    private List<LinkItemModel> models;
    /**
     * Receives every row tap. Here it is the hosting activity.
     */
    SimpleDoubleTextViewHolderDelegate delegate;

    public SimpleDoubleTextAdapter(List<LinkItemModel> models, SimpleDoubleTextViewHolderDelegate delegate) {
        this.models = models;
        this.delegate = delegate;
    }

    @NonNull
    @Override
    public SimpleDoubleTextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_double_text_item, parent,false);
        return new SimpleDoubleTextViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SimpleDoubleTextViewHolder holder, int position) {

        LinkItemModel model = models.get(position);
        holder.bind(model, delegate);

    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows.
        return models.size();
    }

    public class SimpleDoubleTextViewHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private TextView title;
        private TextView subtitle;

        public SimpleDoubleTextViewHolder(View view){
          super(view);
          this.rootView = view;
          title = view.findViewById(R.id.simple_double_text_title);
          subtitle = view.findViewById(R.id.simple_double_text_subtitle);
        }

        /**
         * The click listener is replaced on every bind because views are recycled. Capturing the
         * model ensures a tap reports the item currently shown, not one bound earlier.
         */
        public void bind(final LinkItemModel model, final SimpleDoubleTextViewHolderDelegate delegate){

            title.setText(model.getTitle());
            subtitle.setText(model.getSubtitle());

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delegate.onClick(model);
                }
            });
        }
    }
}
