/*
 * Wraps one attachment of a message being composed together with what the attachment list shows
 * for it: a file name and, for audio, a played-time string and a local file path.
 * getAttachmentItems turns a list of these back into the bare attachment objects, keeping their
 * order.
 */
package com.jalnemex.traveloracle.ui.main.message.data;

import com.jalnemex.traveloracle.backend.responseDao.MessageResponseDao;

import java.util.LinkedList;
import java.util.List;

public class NewMessageAttachItemModel {
    private MessageResponseDao.AttachmentsItem attachmentsItem;
    private String fileName;
    private String playerTime;
    private String audioFilePath;

    /**
     * Keeps list order and passes any null attachment through; a null items list throws
     * NullPointerException in the loop.
     */
    public static List<MessageResponseDao.AttachmentsItem> getAttachmentItems(List<NewMessageAttachItemModel> items) {
        List<MessageResponseDao.AttachmentsItem> attachmentsItems = new LinkedList<>();
        for (NewMessageAttachItemModel item : items) {
            attachmentsItems.add(item.attachmentsItem);
        }
        return attachmentsItems;
    }

    public NewMessageAttachItemModel(MessageResponseDao.AttachmentsItem attachmentsItem, String fileName, String time, String audioFilePath) {
        this.attachmentsItem = attachmentsItem;
        this.fileName = fileName;
        this.playerTime = time;
        this.audioFilePath = audioFilePath;
    }

    /**
     * Played time and audio path stay null here; the attachment list reads the played time only
     * for "audio" items.
     */
    public NewMessageAttachItemModel(MessageResponseDao.AttachmentsItem attachmentsItem, String fileName) {
        this.attachmentsItem = attachmentsItem;
        this.fileName = fileName;
    }

    public MessageResponseDao.AttachmentsItem getAttachmentsItem() {
        return attachmentsItem;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPlayedTime() {
        return playerTime;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }
}
