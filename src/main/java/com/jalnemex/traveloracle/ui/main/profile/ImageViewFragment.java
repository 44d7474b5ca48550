/*
 * Displays one decrypted image with pinch zoom. newInstance stores the file name in the fragment
 * arguments, and onCreate builds the decryption helper. onCreateView then reads the name back,
 * inflates the layout, binds the image view, decodes the file into a bitmap and attaches a
 * PhotoViewAttacher. Without a file name, the bare layout is returned.
 */
package com.jalnemex.traveloracle.ui.main.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.encrypt.ImageEncryptionHelper;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewFragment extends BaseRealmPrivateFragment {

    // bound by ImageViewFragment$$ViewBinder
    ImageView image;

    private PhotoViewAttacher mAttacher;
    private ImageEncryptionHelper imageEncryptionHelper;
    private String fileName;


    public static ImageViewFragment newInstance(String fileName) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FILE_NAME_KEY", fileName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so it already exists when onCreateView decodes the image.
        imageEncryptionHelper = new ImageEncryptionHelper(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read again each time the view is recreated. A missing key gives null,
        // which skips the decode below.
        fileName = getArguments().getString("FILE_NAME_KEY", null);
        View view = inflater.inflate(R.layout.fragment_image_view, container, false);
        // This must run before image is used, because the view binder sets that field here.
        ButterKnife.bind(this, view);
        if (fileName != null) {
            Bitmap result = imageEncryptionHelper.decodeImage(fileName, true);
            image.setImageBitmap(result);
            // Attach a PhotoViewAttacher, which takes care of all of the zooming functionality.
            mAttacher = new PhotoViewAttacher(image);
        }
        return view;
    }
}
