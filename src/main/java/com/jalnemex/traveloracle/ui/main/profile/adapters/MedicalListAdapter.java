/*
 * Lists medical entries from live Realm results. Each row shows a category label and one text
 * taken from whichever of the entry's doctor, history, medication or vaccination parts is set. The
 * delete button carries the entry id as its tag. The shared listener confirms in a dialog and then
 * deletes the entry in an async Realm transaction. The first row uses a layout with a header.
 */
package com.jalnemex.traveloracle.ui.main.profile.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.Realm;
import io.realm.RealmResults;

public class MedicalListAdapter extends BaseRealmAdapter<RealmMedicalItem, MedicalListAdapter.ViewHolder> {


    private final Context context;
    private final RealmGeneratorEntity realmGeneratorEntity;
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The tag holds the entry id set in onBindRealmViewHolder.
            final String id = (String) view.getTag();

            new AlertDialog.Builder(context)
                    .setTitle(context.getString(R.string.delete_medical_title))
                    .setMessage(context.getString(R.string.delete_medical_question))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The async transaction runs on a background Realm, so the entry is
                            // looked up again there by the final id string rather than passed
                            // across threads.
                            realmGeneratorEntity.getRealm().executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    RealmMedicalItem realmMedicalItem = realm.where(RealmMedicalItem.class).equalTo("id", id).findFirst();
                                    realmMedicalItem.deleteFromRealm();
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

    public MedicalListAdapter(Context context, RealmGeneratorEntity generatorEntity, RealmResults<RealmMedicalItem> list) {
        super(context, list, true, false);

        this.context = context;
        this.realmGeneratorEntity = generatorEntity;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int i) {
        View v;
        // Only position 0 reports view type 0 in getItemViewType, so exactly the first row
        // inflates the header layout.
        if (i == 0) {
            v = inflater.inflate(R.layout.medical_list_row_with_header, viewGroup, false);
        } else {
            v = inflater.inflate(R.layout.medical_list_row, viewGroup, false);
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int i) {
        final RealmMedicalItem model = realmResults.get(i);

        // The checks run in a fixed order: doctor, then history, then medication, then
        // vaccination. An entry with several parts set shows only the first one found. An entry
        // with none set gets empty texts, which also clears values left in a recycled holder.
        if (model.getDoctor() != null) {
            viewHolder.textType.setText(getContext().getString(R.string.doctor));
            viewHolder.textView.setText(model.getDoctor().getDoctorName());
        } else if (model.getHistory() != null) {
            viewHolder.textType.setText(getContext().getString(R.string.history));
            viewHolder.textView.setText(model.getHistory().getMedicalType());
        } else if (model.getMedication() != null) {
            viewHolder.textType.setText(getContext().getString(R.string.medication));
            viewHolder.textView.setText(model.getMedication().getProfileMedication());
        } else if (model.getVaccination() != null) {
            viewHolder.textType.setText(getContext().getString(R.string.vaccination));
            viewHolder.textView.setText(model.getVaccination().getVaccName());
        } else {
            viewHolder.textType.setText("");
            viewHolder.textView.setText("");
        }

        //prepare views for ClickListeners
        viewHolder.deleteIcon.setTag(model.getId());

        //set ClickListeners
        viewHolder.deleteIcon.setOnClickListener(deleteClickListener);

        // Hands the entry id and the row's root view to the base adapter, in the same way
        // DocumentListAdapter does.
        initClickForItem(model.getId(), viewHolder.root);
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
     * Views are found once per inflated row. Both row layouts must define these ids, because
     * binding uses the views without null checks.
     */
    public class ViewHolder extends BaseRealmViewHolder {
        public CustomTextView textView;
        public CustomTextView textType;
        public View deleteIcon;
        public View root;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text1);
            textType = itemView.findViewById(R.id.textType);
            root = itemView.findViewById(R.id.root);
            deleteIcon = itemView.findViewById(R.id.delete_icon);
        }
    }
}
