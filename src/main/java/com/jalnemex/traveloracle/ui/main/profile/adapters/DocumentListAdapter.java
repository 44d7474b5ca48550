/*
 * Lists stored documents with a thumbnail, a name, and share and delete buttons, backed by live
 * Realm results. Binding decodes each document's encrypted image, falls back to a placeholder, and
 * tags both buttons with the document id so the shared listeners can look the record up again.
 * Delete asks for confirmation, then removes the local file and the Realm row in an async
 * transaction. Share writes a decoded JPEG copy when decoding succeeds, offers it through a
 * FileProvider URI, and the copy is deleted when a row view later detaches.
 */
package com.jalnemex.traveloracle.ui.main.profile.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments;
import com.jalnemex.traveloracle.encrypt.ImageEncryptionHelper;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.RealmViewHolder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class DocumentListAdapter extends BaseRealmAdapter<RealmDocuments, DocumentListAdapter.ViewHolder> {


    private final Context context;
    private final RealmGeneratorEntity realmGeneratorEntity;
    /**
     * Tracks one pending shared copy. It is cleared only after onViewDetachedFromWindow deletes
     * the file successfully.
     */
    private File sharedCopyToDelete;
    private final ImageEncryptionHelper imageEncryptionHelper;
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            final String id = (String) view.getTag();

            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.delete_document_title))
                    .setMessage(context.getString(R.string.delete_document_question))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The transaction runs on a background Realm, so the record is fetched
                            // again there by the captured id instead of reusing an object from the
                            // UI thread.
                            realmGeneratorEntity.getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmDocuments realmDocuments = realm.where(RealmDocuments.class).equalTo("id", id).findFirst();
                                    // The file is deleted before the row because its name is read
                                    // from the record, which is no longer usable after
                                    // deleteFromRealm.
                                    new File(imageEncryptionHelper.createInternalFolderIfNotExist(), realmDocuments.getLocalFileName()).delete();
                                    realmDocuments.deleteFromRealm();
                                }
                            });
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // do nothing
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    };
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String fileId = (String) view.getTag();
            RealmDocuments realmDocuments = realmGeneratorEntity.getRealm().where(RealmDocuments.class).equalTo("id", fileId).findFirst();

            // If decoding succeeds, a plain JPEG copy named by ImageEncryptionHelper.getName is
            // shared. Otherwise the stored file itself is shared as it is.
            Bitmap result = imageEncryptionHelper.decodeImage(realmDocuments.getLocalFileName(), true);
            File file;

            if (result != null) {
                file = new File(imageEncryptionHelper.createInternalFolderIfNotExist(),
                        ImageEncryptionHelper.getName(realmDocuments.getLocalFileName()));

                try {
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    // 100 is the top of the 0 to 100 quality range that Bitmap.compress accepts.
                    result.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();

                } catch (Exception e) {
                }
                sharedCopyToDelete = file;
            } else {
                file = new File(imageEncryptionHelper.createInternalFolderIfNotExist(),
                        realmDocuments.getLocalFileName());
            }

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // The MIME type is guessed from the file's extension and is null for an unrecognised
            // one.
            String mime = URLConnection.guessContentTypeFromName(file.getName());
            sendIntent.setType(mime);
            // The authority is the package name plus ".provider". It has to match the app's
            // FileProvider, and the file has to lie under a path that provider exposes.
            Uri photoURI = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", file);
            sendIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            view.getContext().startActivity(Intent.createChooser(sendIntent, getContext().getString(R.string.share_file)));
        }
    };

    public DocumentListAdapter(RealmGeneratorEntity generatorEntity, Context context, RealmResults<RealmDocuments> list, ImageEncryptionHelper imageEncryptionHelper) {
        super(context, list, true, false);

        this.context = context;
        this.realmGeneratorEntity = generatorEntity;
        this.imageEncryptionHelper = imageEncryptionHelper;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int i) {
        View v;
        // getItemViewType returns 0 only for position 0, so the first row gets the layout with a
        // header and every other row gets the plain one.
        if (i == 0) {
            v = inflater.inflate(R.layout.document_list_row_with_header, viewGroup, false);
        } else {
            v = inflater.inflate(R.layout.document_list_row, viewGroup, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onViewDetachedFromWindow(RealmViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // This runs whenever any row detaches, so the shared copy is removed at the first detach
        // after a share. If the delete fails, the field stays set and the delete is tried again on
        // the next detach.
        if (sharedCopyToDelete != null) {
            if (sharedCopyToDelete.exists()) {
                if (sharedCopyToDelete.delete()) {
                    sharedCopyToDelete = null;
                }
            }
        }
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int i) {
        final RealmDocuments model = realmResults.get(i);

        viewHolder.textView.setText(model.getDocumentName());
        initClickForItem(model.getId(), viewHolder.root);
        //prepare views for ClickListeners
        viewHolder.deleteIcon.setTag(model.getId());
        viewHolder.shareIcon.setTag(model.getId());

        //set ClickListeners
        viewHolder.deleteIcon.setOnClickListener(deleteClickListener);
        viewHolder.shareIcon.setOnClickListener(shareClickListener);
        // A missing file name and a failed decode both set the untitled drawable. A recycled
        // holder therefore never shows the previous row's image.
        if (model.getLocalFileName() != null) {
            Bitmap result = imageEncryptionHelper.decodeImage(model.getLocalFileName(), false);
            if (result != null) {
                viewHolder.imageView.setImageBitmap(result);
            } else {
                viewHolder.imageView.setImageResource(R.drawable.untitled);
            }
        } else {
            viewHolder.imageView.setImageResource(R.drawable.untitled);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Both row layouts must contain these ids, because binding uses the views without null checks.
     */
    public class ViewHolder extends BaseRealmViewHolder {
        public CustomTextView textView;
        public ImageView shareIcon;
        public View deleteIcon;
        public ImageView imageView;
        private final View root;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
            shareIcon = itemView.findViewById(R.id.share_icon);
            root = itemView.findViewById(R.id.root);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
