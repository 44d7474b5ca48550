// Stand-in for the kbeanie multipicker's ImagePicker: picks one image from the device (ACTION_GET_CONTENT
// image/*) and hands a copy of it in the app's files folder to the callback.
package com.kbeanie.multipicker.api;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker extends Picker {
    private ImagePickerCallback callback;

    public ImagePicker(Fragment fragment) {
        super(fragment);
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /**
     * Only one image is asked for; the library's ImagePicker can also request several through
     * allowMultiple.
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, PICK_IMAGE_DEVICE, callback);
    }

    public void submit(Intent data) {
        ChosenImage image;
        try {
            image = copy(data, new ChosenImage());
        } catch (IOException | SecurityException e) {
            callback.onError(e.getMessage());
            return;
        }
        image.setThumbnailPath(image.getOriginalPath());
        image.setThumbnailSmallPath(image.getOriginalPath());
        List<ChosenImage> images = new ArrayList<>();
        images.add(image);
        callback.onImagesChosen(images);
    }
}
