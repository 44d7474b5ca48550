/*
 * Shows a list of strings in a RecyclerView, using one inflated row per entry. Tapping a row's
 * text passes that exact string to the delegate given at construction. The last row additionally
 * gets hiddenSeparator. A null list is treated as empty for counting.
 */
package com.jalnemex.traveloracle.ui.main.settings.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.R;

import java.util.List;

public class TextSelectorAdapter extends RecyclerView.Adapter<TextSelectorAdapter.DialogViewHolder> {

    private List<String> list;

    private TextSelectorAdapterDelegate touchDelegate;

    public TextSelectorAdapter(List<String> list, TextSelectorAdapterDelegate touchDelegate) {
        this.list = list;
        this.touchDelegate = touchDelegate;
    }

    @Override
    public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dialog_selector_view_holder, parent, false);
        return new DialogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DialogViewHolder holder, int position) {
        // bind replaces the click listener each time, so a recycled holder reports the string of
        // its current position, not an earlier one.
        holder.bind(list.get(position), touchDelegate);
        // With three strings, only position 2 reaches hiddenSeparator.
        if (position == list.size() - 1) {
            holder.hiddenSeparator();
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked for a position.
        return list == null ? 0 : list.size();
    }

    class DialogViewHolder extends RecyclerView.ViewHolder {

        private View rootView;

        DialogViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
        }

        /**
         * Looks up the text view on every bind; the listener captures text, and that string is
         * what the delegate receives.
         */
        public void bind(String text, TextSelectorAdapterDelegate touchDelegate) {
            TextView textView = rootView.findViewById(R.id.text_dialog_selector);
            textView.setText(text);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    touchDelegate.onTouch(text);
                }
            });
        }

        void hiddenSeparator() {
        }

    }
}
