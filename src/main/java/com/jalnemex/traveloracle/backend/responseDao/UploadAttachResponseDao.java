/*
 * Holds only the stored file name; it is null when the answer has no FileName.
 */
package com.jalnemex.traveloracle.backend.responseDao;

/**
 * Answer of an attachment upload: the name the backend stored the file under.
 */
public class UploadAttachResponseDao {
    private String FileName;

    public String getFileName() {
        return FileName;
    }
}
