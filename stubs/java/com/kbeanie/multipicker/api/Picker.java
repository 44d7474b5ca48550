// Stand-in for the kbeanie multipicker's base picker: the request codes the pickers start their activities
// with (from the fragment, whose onActivityResult hands the result to submit), and the copy of the picked
// content into the app's files folder. submit runs on the caller's thread (onActivityResult: the main thread)
// and calls back before it returns.
package com.kbeanie.multipicker.api;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.PickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public abstract class Picker {
    public static final int PICK_IMAGE_DEVICE = 7551;
    public static final int PICK_IMAGE_CAMERA = 7552;
    // NewMessageFragment checks this code as the literal 7555
    public static final int PICK_FILE = 7555;

    private static final String FOLDER = "multipicker";

    protected final Fragment fragment;

    protected Picker(Fragment fragment) {
        this.fragment = fragment;
    }

    protected Context context() {
        return fragment.requireContext();
    }

    /** The app-private folder the picked files are copied to. */
    protected File folder() {
        File dir = new File(context().getFilesDir(), FOLDER);
        dir.mkdirs();
        return dir;
    }

    protected void start(Intent intent, int requestCode, PickerCallback callback) {
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError("No app can handle " + intent.getAction());
            }
        }
    }

    /** Copies the content the result names (data.getData()) into the folder and fills in chosen. */
    protected <T extends ChosenFile> T copy(Intent data, T chosen) throws IOException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new IOException("Nothing was picked");
        }
        ContentResolver resolver = context().getContentResolver();
        String name = displayName(resolver, uri);
        InputStream input = resolver.openInputStream(uri);
        if (input == null) {
            throw new IOException("Cannot open " + uri);
        }
        File target = new File(folder(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = input; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        String mimeType = resolver.getType(uri);
        chosen.setOriginalPath(target.getAbsolutePath());
        chosen.setDisplayName(name);
        chosen.setMimeType(mimeType != null ? mimeType : mimeTypeOf(name));
        return chosen;
    }

    private static String displayName(ContentResolver resolver, Uri uri) {
        String name = null;
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        return name == null || name.isEmpty() ? "file" : name.replace(File.separatorChar, '_');
    }

    private static String mimeTypeOf(String name) {
        int dot = name.lastIndexOf('.');
        String mimeType = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mimeType != null ? mimeType : "application/octet-stream";
    }
}
