/*
 * Shows one disease category: its name, an optional HTML description, and a row per disease found
 * in the Realm with a name. setDisease must run first, because it stores the entity whose Realm
 * the click handler queries later. Each row carries its disease id as a tag. A click looks that
 * disease up again and hands the listener a bundle of its name and description.
 */
package com.jalnemex.traveloracle.ui.widgets;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmString;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

public class DiseaseItemView extends LinearLayout {

    /*-- Widget fields --*/
    private CustomTextView textView;
    private CustomTextView subtextView;
    private LinearLayout layoutContainer;

    private OnDiseaseSelectedListener listener;

    private LayoutInflater inflater;

    /**
     * Supplies the Realm for lookups at click time. It stays null until setDisease runs, so
     * earlier clicks are ignored.
     */
    private RealmGeneratorEntity realmGeneratorEntity;

    /**
     * Shared by all rows. The tag set in addDiseaseView is matched against the "Id" field.
     */
    private OnClickListener diseaseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String diseaseId = (String) v.getTag();
            if (realmGeneratorEntity == null) return;
            RealmDiseaseDao disease = realmGeneratorEntity.getRealm().where(RealmDiseaseDao.class)
                    .equalTo("Id", diseaseId).findFirst();

            Bundle bundle = IntentUtils.createBundleForContent(disease.getName(), disease.getDescription());
            if (listener != null)
                listener.onDiseaseSelected(bundle);
        }
    };

    public DiseaseItemView(Context context) {
        this(context, null);
    }

    public DiseaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiseaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_disease_item_view, this, true);

        textView = findViewById(R.id.text);
        subtextView = findViewById(R.id.subtext);
        layoutContainer = findViewById(R.id.views_container);
    }

    public void setDisease(RealmGeneratorEntity model, RealmDiseaseCategoryDao category) {
        realmGeneratorEntity = model;
        textView.setText(category.getName());
        // A null or empty description hides the subtext line.
        if (category.getDescription() != null && !category.getDescription().isEmpty()) {
            subtextView.setTextHtml(category.getDescription());
        } else {
            subtextView.setVisibility(GONE);
        }

        // Clearing first lets setDisease be called again without stacking rows from an earlier
        // category.
        layoutContainer.removeAllViews();
        if (category.getDiseaseIds() != null && category.getDiseaseIds().size() > 0) {
            for (RealmString diseaseId : category.getDiseaseIds()) {
                // Null ids, ids with no matching disease and diseases without a name are skipped,
                // so there can be fewer rows than ids.
                if (diseaseId != null) {
                    RealmDiseaseDao diseaseRealm = model.getRealm().where(RealmDiseaseDao.class)
                            .equalTo("Id", diseaseId.getVal()).findFirst();
                    if (diseaseRealm != null && diseaseRealm.getName() != null)
                        addDiseaseView(diseaseRealm);
                }
            }
        }
    }

    private void addDiseaseView(RealmDiseaseDao disease) {
        // Inflated against this view to get its layout params but not attached. It is added to the
        // container below.
        View view = inflater.inflate(R.layout.generic_list_row, this, false);
        ((CustomTextView) view.findViewById(R.id.text1)).setText(disease.getName());
        view.setTag(disease.getId());
        view.setOnClickListener(diseaseClickListener);
        layoutContainer.addView(view);
    }

    public void setListener(OnDiseaseSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDiseaseSelectedListener {
        void onDiseaseSelected(Bundle bundle);
    }
}
