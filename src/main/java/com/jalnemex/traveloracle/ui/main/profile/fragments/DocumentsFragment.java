/*
 * Lists the user's stored RealmDocuments and adds new ones from the gallery, a file chooser or the
 * camera. Each button first clears shouldShowPin on the host ProfileActivity, then asks
 * DocumentsFragmentPermissionsDispatcher to check permissions, which calls pickImage, pickFile or
 * takePicture. The picker result comes back through onActivityResult and submit to onImagesChosen
 * or onFilesChosen. These name the item with a random UUID and pass it to processImage or
 * processFile, which store it through ImageEncryptionHelper, ask for a document name on the main
 * thread and record it with saveInDb. Tapping a list entry opens an image in ImageViewActivity, or
 * any other file in an external viewer.
 */
package com.jalnemex.traveloracle.ui.main.profile.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments;
import com.jalnemex.traveloracle.encrypt.ImageEncryptionHelper;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.profile.ImageViewActivity;
import com.jalnemex.traveloracle.ui.main.profile.ProfileActivity;
import com.jalnemex.traveloracle.ui.main.profile.adapters.DocumentListAdapter;
import com.jalnemex.traveloracle.utils.DialogUtils;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class DocumentsFragment extends BaseRealmPrivateFragment implements ImagePickerCallback, FilePickerCallback {
    private static final String EXTRA_FILE_PATH = "media_path";
    private static final String EXTRA_CHOOSER_TYPE = "chooser_type";
    private static final String EXTRA_FINAL_PATH = "final_path";
    private static final String EXTRA_THUMB_PATH = "thumb_path";
    private static final String EXTRA_THUMB_PATH_SMALL = "thumb_path_small";
    /**
     * Set by DocumentsFragment$$ViewBinder when ButterKnife.bind runs in onCreateView, and cleared
     * again by its unbind.
     */
    View pickImage;
    View takePhoto;

    RealmRecyclerView recyclerView;

    private ImageEncryptionHelper imageEncryptionHelper;
    private CameraImagePicker cameraImagePicker;
    private ImagePicker imagePicker;
    private FilePicker filePicker;
    private DocumentListAdapter adapter;
    /**
     * Path returned by the camera picker in takePicture, kept so that a newly built
     * CameraImagePicker can be reinitialized with it in onActivityResult.
     */
    private String outputPath;
    private String filePath;
    private int chooserType;
    /**
     * Filled from the chosen item in processImage or processFile (the thumbnail paths only for
     * images) and carried across a state save by onSaveInstanceState and onActivityCreated.
     */
    private String finalPath;
    private String thumbPath;
    private String thumbPathSmall;

    public static DocumentsFragment newInstance() {
        return new DocumentsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageEncryptionHelper = new ImageEncryptionHelper(getContext().getApplicationContext());
        // The pickers are built once for each fragment instance, with this fragment as host; each
        // gets its callback only when a pick starts.
        cameraImagePicker = new CameraImagePicker(DocumentsFragment.this);
        imagePicker = new ImagePicker(DocumentsFragment.this);
        filePicker = new FilePicker(DocumentsFragment.this);
    }

    @Override
    public void onDestroy() {
        // Passes the absolute path of the internal folder, which is created first if missing, to
        // deleteFile before the superclass teardown runs.
        ImageEncryptionHelper.deleteFile(requireContext(), imageEncryptionHelper.createInternalFolderIfNotExist().getAbsolutePath());
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile_documents, container, false);
        ButterKnife.bind(this, view);
        // With the instance retained, fields such as the pickers and outputPath live on when the
        // activity is recreated for a configuration change.
        this.setRetainInstance(true);
        pickImage.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(DocumentsFragment.this.getContext());
            // Lollipop and later show a custom layout with two buttons; older versions use the
            // dialog's positive and negative buttons for the same two choices.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AlertDialog alert = builder.create();
                View alertView = getLayoutInflater().inflate(R.layout.upload_choser, null);
                alertView.findViewById(R.id.upload_image).setOnClickListener(v1 -> {
                    // The dialog is dismissed before the picker starts; the cast on the next line
                    // assumes the host is ProfileActivity and throws ClassCastException under any
                    // other activity.
                    alert.dismiss();
                    ((ProfileActivity)requireActivity()).shouldShowPin = false;
                    DocumentsFragmentPermissionsDispatcher.pickImageWithPermissionCheck(DocumentsFragment.this);
                });
                alertView.findViewById(R.id.upload_file).setOnClickListener(v12 -> {
                    alert.dismiss();
                    ((ProfileActivity)requireActivity()).shouldShowPin = false;
                    DocumentsFragmentPermissionsDispatcher.pickFileWithPermissionCheck(DocumentsFragment.this);
                });
                alert.setView(alertView);
                alert.show();
            } else {
                builder.setMessage(getString(R.string.upload));
                builder.setPositiveButton(getString(R.string.upload_image), (dialog, which) -> {
                    ((ProfileActivity)requireActivity()).shouldShowPin = false;
                    DocumentsFragmentPermissionsDispatcher.pickImageWithPermissionCheck(DocumentsFragment.this);
                });
                builder.setNegativeButton(getString(R.string.upload_file), (dialog, which) -> {
                    ((ProfileActivity)requireActivity()).shouldShowPin = false;
                    DocumentsFragmentPermissionsDispatcher.pickFileWithPermissionCheck(DocumentsFragment.this);
                });

                AlertDialog alert = builder.create();
                alert.show();
            }});

        takePhoto.setOnClickListener(v -> {
            ((ProfileActivity)requireActivity()).shouldShowPin = false;
            DocumentsFragmentPermissionsDispatcher.takePictureWithPermissionCheck(DocumentsFragment.this);
        });

        // Documents are loaded when the view is created, so the list reflects whatever is in Realm
        // at that moment; a null result leaves the list without an adapter.
        RealmResults<RealmDocuments> realmResults = getDocuments();
        if (realmResults != null) {
            setAdapter(realmResults);
        }
        return view;
    }

    /**
     * Builds the adapter over the given results and the shared helper, then handles taps by
     * looking up the document's id.
     */
    private void setAdapter(RealmResults<RealmDocuments> realmResults) {
        adapter = new DocumentListAdapter(DocumentsFragment.this, getContext(), realmResults, imageEncryptionHelper);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRealmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                // The tapped record is read again by its id from the fragment's Realm, so its
                // current file name and document name are used.
                RealmDocuments realmDocuments  = getRealm().where(RealmDocuments.class).equalTo("id", id).findFirst();
                // A non-null decodeImage result marks the file as an image; images open in
                // ImageViewActivity with the stored file name and document name, and everything
                // else goes to an outside app.
                if (imageEncryptionHelper.decodeImage(realmDocuments.getLocalFileName(), false) != null)  {
                    startActivityAnimated(ImageViewActivity.class, false, 0, IntentUtils.createFilenameBundle(realmDocuments.getLocalFileName(), realmDocuments.getDocumentName()));
                } else {
                    try {
                        File folder = imageEncryptionHelper.createInternalFolderIfNotExist();
                        File file = new File(folder, realmDocuments.getLocalFileName());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri;
                        // The authority is the package name plus ".provider"; it must match a
                        // FileProvider declared for this app, or getUriForFile throws
                        // IllegalArgumentException.
                        String authority = getContext().getApplicationContext().getPackageName() +".provider";
                        uri = FileProvider.getUriForFile(getContext(), authority, file);
                        // The MIME type is worked out from the file path, and the read flag lets
                        // the receiving app open the content URI.
                        intent.setDataAndType(uri, imageEncryptionHelper.getMimeType(file.getAbsolutePath()));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private RealmResults<RealmDocuments> getDocuments() {
        return getRealm().where(RealmDocuments.class).findAll();
    }

    public void pickImage() {
        // The callback is set just before each pick so that results come back to this fragment;
        // the dispatcher calls this once permission is held.
        imagePicker.setImagePickerCallback(this);
        imagePicker.pickImage();
    }

    public void pickFile() {
        filePicker.setFilePickerCallback(this);
        filePicker.pickFile();
    }

    public void takePicture() {
        cameraImagePicker.setImagePickerCallback(this);
        // The returned output path is stored so that a later onActivityResult can reinitialize a
        // new camera picker to find the photo.
        outputPath = cameraImagePicker.pickImage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Delegate the permission handling to the dispatcher
        DocumentsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores what onSaveInstanceState wrote; the literal keys equal the EXTRA_ constants.
        // The thumbnail paths are read only when a final path was saved, matching how they are
        // written.
        if (savedInstanceState != null) {
            Log.d("DocumentsFragment", "Activity Created - non null savedInstanceState");
            if (savedInstanceState.containsKey("media_path")) {
                filePath = savedInstanceState.getString("media_path");
            }
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("final_path")) {
                finalPath = savedInstanceState.getString("final_path");
                thumbPath = savedInstanceState.getString("thumb_path");
                thumbPathSmall = savedInstanceState.getString("thumb_path_small");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("DocumentsFragment", "OnActivityResult");
        // Only RESULT_OK results are passed on, so a cancelled pick never reaches a picker or its
        // callback.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                // A null picker is rebuilt with its callback; the camera picker is also
                // reinitialized with outputPath, because submit needs that path to find the photo
                // it took.
                if (cameraImagePicker == null) {
                    cameraImagePicker = new CameraImagePicker(this);
                    cameraImagePicker.reinitialize(outputPath);
                    cameraImagePicker.setImagePickerCallback(this);
                }
                cameraImagePicker.submit(data);
            }
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            }
            if (requestCode == Picker.PICK_FILE) {
                if (filePicker == null) {
                    filePicker = new FilePicker(this);
                    filePicker.setFilePickerCallback(this);
                }
                filePicker.submit(data);
            }
        }
    }

    /**
     * Stores the image paths, then runs encryptImage for the image under fileName and handles the
     * Boolean result on the main thread: success asks for a document name, and failure deletes
     * fileName and shows a toast.
     */
    private void processImage(ChosenImage image, String fileName) {
        if (image != null) {
            finalPath = image.getOriginalPath();
            thumbPath = image.getThumbnailPath();
            thumbPathSmall = image.getThumbnailSmallPath();
            imageEncryptionHelper.reloadContextIfNeeded(getContext().getApplicationContext());
            // The emission runs on whichever thread calls processImage, because no subscribeOn is
            // set; only the handler below is moved to the main thread.
            Observable.create((ObservableEmitter<Boolean> emitter) -> {
                Boolean saved = imageEncryptionHelper.encryptImage(image, fileName);
                emitter.onNext(saved);
                emitter.onComplete();
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saved -> {
                        hideProgress();
                        if (saved) {
                            DialogUtils.showEditTextAlert(getContext(), "", R.string.input_document_name, new DialogUtils.DialogValueEdited() {
                                @Override
                                public void onValueEdited(@Nullable String newValue) {
                                    if (newValue != null && !newValue.isEmpty()) {
                                        // The record gets fileName plus ".jpg", so a UUID name
                                        // "abc" is recorded as "abc.jpg".
                                        saveInDb(newValue, fileName + ".jpg");
                                    } else {
                                        ImageEncryptionHelper.deleteFile(getContext(), fileName);
                                    }
                                    // After 100 ms the keyboard is hidden, once the name dialog
                                    // has handled its input.
                                    getView().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.hideKeyboard(getView());
                                        }
                                    }, 100);
                                }
                            });
                        } else {
                            ImageEncryptionHelper.deleteFile(getContext(), fileName);
                            showImageError();
                        }
                    });
        } else {
            // A null image only needs the progress indicator cleared, which is posted to the UI
            // thread because the caller's thread is not known.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    /**
     * Stores the original path, then either runs encryptImage for image MIME types or moveFile for
     * any other type, and on success asks for a document name to record.
     */
    private void processFile(ChosenFile file, String fileName) {
        if (file != null) {
            finalPath = file.getOriginalPath();
            imageEncryptionHelper.reloadContextIfNeeded(getContext().getApplicationContext());
            Observable.create((ObservableEmitter<Boolean> emitter) -> {
                if (file.getMimeType().contains("image")) {
                    ChosenImage image = new ChosenImage();
                    image.setOriginalPath(finalPath);
                    // The MIME type's extension is removed before encryptImage; for fileName
                    // "u.png" and an extension of ".png", the image is passed as "u".
                    Boolean saved = imageEncryptionHelper.encryptImage(image, fileName.replace(file.getFileExtensionFromMimeType(), ""));
                    emitter.onNext(saved);
                } else {
                    // Files that are not images are moved under the full name, extension included,
                    // as built in onFilesChosen.
                    Boolean saved = imageEncryptionHelper.moveFile(finalPath, fileName);
                    emitter.onNext(saved);
                }
                emitter.onComplete();
            }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saved -> {
                        hideProgress();
                        // On failure only the error toast is shown; no name is asked and no record
                        // is written.
                        if (!saved) {
                            showImageError();
                            return;
                        }
                        DialogUtils.showEditTextAlert(getContext(), "", R.string.input_document_name, new DialogUtils.DialogValueEdited() {
                            @Override
                            public void onValueEdited(@Nullable String newValue) {
                                // This is the name the file ends up with: in the earlier example
                                // "u.png" becomes "u.jpg", while a file that is not an image keeps
                                // fileName as it is.
                                String written = file.getMimeType().contains("image") ? fileName.replace(file.getFileExtensionFromMimeType(), ".jpg") : fileName;
                                if (newValue != null && !newValue.isEmpty()) {
                                    saveInDb(newValue, written);
                                } else {
                                    // An empty or cancelled name removes the file written above,
                                    // under the name it would be recorded as, and writes no record.
                                    new File(imageEncryptionHelper.createInternalFolderIfNotExist(), written).delete();
                                }
                                getView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Utils.hideKeyboard(getActivity());
                                    }
                                }, 100);

                            }
                        });
                    });
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgress();
                }
            });
        }
    }

    final void saveInDb(String documentname, String localfilename) {
        // Adds one new RealmDocuments with a fresh random UUID as its id in an asynchronous
        // transaction, so saving the same name twice gives two separate records.
        getRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(@NonNull Realm realm) {
                RealmDocuments document = new RealmDocuments();
                document.setId(UUID.randomUUID().toString());
                document.setDocumentName(documentname);
                document.setLocalFileName(localfilename);
                realm.copyToRealm(document);
            }
        });
    }

    private void showImageError() {
        Toast.makeText(getContext(), getResources().getString(R.string.error_saving_the_image), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSaveInstanceState(Bundle outputState) {
        super.onSaveInstanceState(outputState);
        // Zero and null values are left out, so onActivityCreated finds no key for them and keeps
        // the field as it is.
        if (chooserType != 0) {
            outputState.putInt(EXTRA_CHOOSER_TYPE, chooserType);
        }
        if (filePath != null) {
            outputState.putString(EXTRA_FILE_PATH, filePath);
        }
        if (finalPath != null) {
            outputState.putString(EXTRA_FINAL_PATH, finalPath);
            outputState.putString(EXTRA_THUMB_PATH, thumbPath);
            outputState.putString(EXTRA_THUMB_PATH_SMALL, thumbPathSmall);
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        Log.d("DocumentsFragment", "ImageChosen");
        // Only the first chosen image is used; an empty list would throw IndexOutOfBoundsException
        // at get(0).
        ChosenImage image =  list.get(0);
        if (image != null) {
            // The stored file name comes from a random UUID and does not depend on the document
            // name asked for later.
            String fileName = UUID.randomUUID().toString();
            // Progress is posted to the UI thread, since this callback is not assumed to run on
            // the main thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });

            processImage(image, fileName);
        }
    }

    @Override
    public void onError(String s) {
    }

    @Override
    public void onFilesChosen(List<ChosenFile> list) {
        // As with images, only the first file in the list is handled.
        ChosenFile file = list.get(0);
        if (file != null) {
            String fileName = UUID.randomUUID().toString();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showProgress();
                }
            });

            // The display name's extension, dot included, is kept only when the last dot comes
            // after the first character: "scan.pdf" gives ".pdf" and so "<uuid>.pdf", while
            // ".hidden" (index 0) or "README" (-1) gives no extension.
            int extensionIndex = file.getDisplayName().lastIndexOf('.');
            String extension = "";
            if (extensionIndex > 0) {
                extension = file.getDisplayName().substring(extensionIndex);
            }

            processFile(file, fileName + extension);
        }
    }
}
