// Stand-in for the kbeanie multipicker's CameraImagePicker: asks the camera (ACTION_IMAGE_CAPTURE) to write
// a new JPEG in the app's files folder, shared through the app's FileProvider (authority: package name +
// ".provider", whose paths cover files/), and hands that file to the callback once the camera returns.
package com.kbeanie.multipicker.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraImagePicker extends Picker {
    private ImagePickerCallback callback;
    private String path;

    public CameraImagePicker(Fragment fragment) {
        super(fragment);
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    /** Starts the camera and returns the path it will write to (keep it for reinitialize). */
    public String pickImage() {
        File file = new File(folder(), "IMG_" + System.currentTimeMillis() + ".jpg");
        path = file.getAbsolutePath();
        Context context = context();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, PICK_IMAGE_CAMERA, callback);
        return path;
    }

    /** Points a new picker at the file an earlier one asked the camera to write. */
    public void reinitialize(String path) {
        this.path = path;
    }

    /** The camera writes to the output file, so data (often null) is not read. */
    public void submit(Intent data) {
        File file = path == null ? null : new File(path);
        if (file == null || file.length() == 0) {
            callback.onError("No picture was taken");
            return;
        }
        ChosenImage image = new ChosenImage();
        image.setOriginalPath(path);
        image.setDisplayName(file.getName());
        image.setMimeType("image/jpeg");
        image.setThumbnailPath(path);
        image.setThumbnailSmallPath(path);
        List<ChosenImage> images = new ArrayList<>();
        images.add(image);
        callback.onImagesChosen(images);
    }
}
