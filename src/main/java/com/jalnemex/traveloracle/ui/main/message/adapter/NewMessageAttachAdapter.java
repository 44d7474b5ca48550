/*
 * Lists the attachments of a message being written, showing a title and a type icon for each item.
 * Audio items also get a play/stop button and a counter of elapsed seconds. The adapter holds the
 * item list and wires each row's delete and play icons to the AttachmentClickListener. Each view
 * holder keeps its own playing flag, counter and a Handler-driven one-second tick. Deleting first
 * stops the row's playback and reports onPlay(item, false) before onRemove, so the listener can
 * stop audio before the item goes.
 */
package com.jalnemex.traveloracle.ui.main.message.adapter;

import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.main.message.data.NewMessageAttachItemModel;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.LinkedList;
import java.util.List;

public class NewMessageAttachAdapter extends RecyclerView.Adapter<NewMessageAttachAdapter.NewMessageAttachViewHolder> {
    /**
     * setAttachments replaces this list wholesale and keeps the caller's list rather than a copy,
     * so later edits to it appear only after another notify call.
     */
    private List<NewMessageAttachItemModel> attachmentsItems = new LinkedList<>();
    private final AttachmentClickListener listener;

    public NewMessageAttachAdapter(AttachmentClickListener listener) {
        this.listener = listener;
    }

    public void setAttachments(List<NewMessageAttachItemModel> items) {
        this.attachmentsItems = items;
        // Redraws every row; each rebind stops a holder that was playing, because bind calls
        // setPlayState first.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NewMessageAttachViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.new_message_attach_item_content, viewGroup, false);
        return new NewMessageAttachViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewMessageAttachViewHolder holder, int i) {
        holder.bind(attachmentsItems.get(i));

        // Listeners are recreated on every bind and read holder.item at click time, so they act on
        // whatever item the recycled holder currently shows.
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && !(holder.item == null)) {
                    // setPlayState toggles, so it is called only when the row is playing, ending
                    // playback and the tick loop before removal is reported.
                    if (holder.isPlaying) holder.setPlayState();
                    listener.onPlay(holder.item, false);
                    listener.onRemove(holder.item);
                }
            }
        });

        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && !(holder.item == null)) {
                    // Toggles first and then reports the new state, so true means playback just
                    // started and false means it was stopped.
                    holder.setPlayState();
                    listener.onPlay(holder.item, holder.isPlaying);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return attachmentsItems.size();
    }

    static class NewMessageAttachViewHolder extends RecyclerView.ViewHolder {
        private final View mRootView;
        private final TextView title;
        private final ImageView typeIcon;
        private final ImageView playIcon;
        private final ImageView deleteIcon;
        public NewMessageAttachItemModel item;
        /**
         * The no-argument Handler binds to the looper of the thread that builds the holder, which
         * for RecyclerView is the main thread, so ticks can update views.
         */
        private final Handler baseHandler = new Handler();
        /**
         * Each tick adds one to playTimer, shows it in the title and reposts itself a second
         * later; for a playing audio item it instead calls setPlayState once playTimer reaches
         * recordTimer. Example: with recordTimer 3, the ticks show 1, 2 and 3, and the fourth tick
         * finds 3 < 3 false and stops playback.
         */
        private final Runnable stopAudioPlaying = new Runnable() {
            @Override
            public void run() {
                if (!item.getAttachmentsItem().getType().equals("audio") || playTimer < recordTimer || !isPlaying) {
                    playTimer++;
                    title.setText(mRootView.getContext().getString(R.string.audio_record)
                            + "(" + Utils.getStringFromSec(playTimer) + ")");
                    baseHandler.postDelayed(this, 1000);
                } else setPlayState();
            }
        };
        /**
         * Seconds counted since playback started; setPlayState resets it to 0 each time it starts
         * playing.
         */
        private int playTimer = 0;
        private boolean isPlaying = false;
        /**
         * Length in seconds, parsed from the played-time string in bind for audio items only; bind
         * leaves it unchanged for other types.
         */
        private int recordTimer = 0;

        public NewMessageAttachViewHolder(@NonNull View itemView) {
            super(itemView);
            mRootView = itemView;
            title = itemView.findViewById(R.id.new_message_attach_title);
            typeIcon = itemView.findViewById(R.id.new_message_attach_type);
            playIcon = itemView.findViewById(R.id.new_message_attach_play);
            deleteIcon = itemView.findViewById(R.id.new_message_attach_delete);
        }

        public void bind(NewMessageAttachItemModel item) {
            // Stops playback left over from the previously shown item while item still refers to
            // it, so the stop path's title reset runs before the new item replaces it.
            if (isPlaying) setPlayState();
            this.item = item;
            // The type string picks the layout: only "audio" shows the play button, "location"
            // gets its own title and icon, and any other type shows its file name.
            switch (item.getAttachmentsItem().getType()) {
                case "location":
                    title.setText(mRootView.getContext().getString(R.string.location));
                    playIcon.setVisibility(View.GONE);
                    typeIcon.setImageResource(R.drawable.ic_contact_location);
                    break;
                case "audio":
                    title.setText(mRootView.getContext().getString(R.string.audio_record)
                            + " (" + item.getPlayedTime() + ")");
                    playIcon.setVisibility(View.VISIBLE);
                    typeIcon.setImageResource(R.drawable.ic_contact_audio);
                    recordTimer = Utils.getSecondsFromString(item.getPlayedTime());
                    break;
                default:
                    title.setText(item.getFileName());
                    playIcon.setVisibility(View.GONE);
                    typeIcon.setImageResource(R.drawable.ic_contact_attach);
            }
        }

        public void setPlayState() {
            // XOR with true flips the flag whichever value it had.
            isPlaying ^= true;
            if (isPlaying) {
                playTimer = 0;
                // The first tick is posted with no delay, so it raises playTimer from 0 to 1 as
                // soon as the looper reaches it.
                baseHandler.post(stopAudioPlaying);
                playIcon.setImageResource(R.drawable.icon_contact_stop);
                playIcon.setColorFilter(mRootView.getResources().getColor(R.color.ic_contact_red), PorterDuff.Mode.SRC_IN);
            } else {
                // Removing the pending tick ends the loop, after which the title returns to the
                // recorded length.
                baseHandler.removeCallbacks(stopAudioPlaying);
                playIcon.setImageResource(R.drawable.ic_contact_play);
                playIcon.setColorFilter(mRootView.getResources().getColor(R.color.ic_contact_green), PorterDuff.Mode.SRC_IN);
                title.setText(mRootView.getContext().getString(R.string.audio_record)
                        + " (" + item.getPlayedTime() + ")");
            }
        }
    }
}
