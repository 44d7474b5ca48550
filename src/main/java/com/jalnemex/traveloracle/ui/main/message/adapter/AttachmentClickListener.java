/*
 * Callbacks the attachment list raises when the user toggles an item's playback or removes it.
 */
package com.jalnemex.traveloracle.ui.main.message.adapter;

import com.jalnemex.traveloracle.ui.main.message.data.NewMessageAttachItemModel;

public interface AttachmentClickListener {
    void onPlay(NewMessageAttachItemModel item, Boolean playState);
    void onRemove(NewMessageAttachItemModel item);
}
