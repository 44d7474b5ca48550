// Stand-in for the kbeanie multipicker's FilePicker: picks one file of any type (ACTION_GET_CONTENT */*)
// and hands a copy of it in the app's files folder to the callback.
package com.kbeanie.multipicker.api;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FilePicker extends Picker {
    private FilePickerCallback callback;

    public FilePicker(Fragment fragment) {
        super(fragment);
    }

    public void setFilePickerCallback(FilePickerCallback callback) {
        this.callback = callback;
    }

    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only one file is asked for; the library's FilePicker can also request several through
        // allowMultiple.
        start(intent, PICK_FILE, callback);
    }

    public void submit(Intent data) {
        ChosenFile file;
        try {
            file = copy(data, new ChosenFile());
        } catch (IOException | SecurityException e) {
            callback.onError(e.getMessage());
            return;
        }
        List<ChosenFile> files = new ArrayList<>();
        files.add(file);
        callback.onFilesChosen(files);
    }
}
