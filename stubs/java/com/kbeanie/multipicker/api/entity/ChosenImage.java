// Stand-in for the kbeanie multipicker's ChosenImage. No thumbnails are made: the pickers point both
// thumbnail paths at the picked image itself.
package com.kbeanie.multipicker.api.entity;

/**
 * The library's ChosenImage also has width, height and orientation, which this stub does not keep.
 */
public class ChosenImage extends ChosenFile {
    private String thumbnailPath;
    private String thumbnailSmallPath;

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getThumbnailSmallPath() {
        return thumbnailSmallPath;
    }

    public void setThumbnailSmallPath(String thumbnailSmallPath) {
        this.thumbnailSmallPath = thumbnailSmallPath;
    }
}
