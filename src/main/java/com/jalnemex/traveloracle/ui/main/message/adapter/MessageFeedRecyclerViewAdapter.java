/*
 * Shows a live Realm query of messages as list rows, each with the message text, a formatted
 * timestamp and an envelope icon. The stored read flag decides whether the icon is open or closed
 * and whether the text is normal or bold. onBindRealmViewHolder copies that flag into the holder
 * and then passes the message id and holder to initClickForItem. The holder's click listener can
 * later mark a row read, but it changes only that row's views and the holder's own flag.
 */
package com.jalnemex.traveloracle.ui.main.message.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.RealmResults;

public class MessageFeedRecyclerViewAdapter extends BaseRealmAdapter<RealmMessageDao, MessageFeedRecyclerViewAdapter.MessageFeedViewHolder> {
    private final RealmGeneratorEntity realmGeneratorEntity;

    public MessageFeedRecyclerViewAdapter(Context context, RealmResults<RealmMessageDao> realmResults, RealmGeneratorEntity realmGeneratorEntity) {
        super(context, realmResults, true, false);
        this.realmGeneratorEntity = realmGeneratorEntity;
    }

    @Override
    public MessageFeedViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int viewType) {
        View v = inflater.inflate(R.layout.message_list_row, viewGroup, false);
        return new MessageFeedViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(MessageFeedViewHolder holder, int position) {
        // realmResults.get may return null; such a row is skipped, and its recycled views keep
        // whatever they last showed.
        final RealmMessageDao item = realmResults.get(position);
        if (item != null) {
            holder.text.setText(item.getTextForVH());
            holder.date.setText(Utils.timestampToString(item.getTimestamp()));
            // Kept on the holder so its click listener can tell whether the row still needs the
            // read look; every rebind resets it from the stored message.
            holder.isRead = item.getIs_read();
            if (item.getIs_read()) {
                holder.icon.setImageResource(R.drawable.ic_envelope_open_regular);
                holder.text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            } else {
                holder.icon.setImageResource(R.drawable.ic_envelope_regular);
                holder.text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            initClickForItem(item.getId(), holder);
        }
    }

    public class MessageFeedViewHolder extends BaseRealmViewHolder {
        public View rootView;
        public TextView date;
        public TextView text;
        public ImageView icon;
        public boolean isRead = false;
        /**
         * Switches the row to the read look only once, by setting isRead and swapping the icon and
         * typeface; later clicks do nothing, and the stored message is not touched here.
         */
        View.OnClickListener messageOnCLickListener = view -> {
            if (!isRead) {
                isRead = true;
                icon.setImageResource(R.drawable.ic_envelope_open_regular);
                text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        };

        public MessageFeedViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            date = itemView.findViewById(R.id.message_time);
            text = itemView.findViewById(R.id.message_text);
            icon = itemView.findViewById(R.id.message_status_ic);
        }
    }
}
