// Stand-in for the kbeanie multipicker's ChosenFile: the app-storage copy of a picked file, its original
// display name and MIME type.
package com.kbeanie.multipicker.api.entity;

import android.webkit.MimeTypeMap;

/**
 * Only the path, display name and MIME type are kept; the library's entity also carries size and
 * dates.
 */
public class ChosenFile {
    private String originalPath;
    private String mimeType;
    private String displayName;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /** The extension with its dot (".pdf"), or "" when the MIME type has none. */
    public String getFileExtensionFromMimeType() {
        String extension = mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        return extension == null ? "" : "." + extension;
    }
}
