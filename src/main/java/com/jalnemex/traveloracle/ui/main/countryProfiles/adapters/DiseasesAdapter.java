/*
 * Lists one country's disease categories from a Realm result and hands each category to a
 * DiseaseItemView that draws it. When that view reports a selection with a bundle, the adapter
 * adds the country id to the bundle and opens SimpleContentActivity with it. The selection
 * listener is attached once, when each holder is created. Binding only changes which category the
 * view shows.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.adapters;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmViewHolder;
import com.jalnemex.traveloracle.ui.main.general.SimpleContentActivity;
import com.jalnemex.traveloracle.ui.widgets.DiseaseItemView;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.RealmResults;

public class DiseasesAdapter extends BaseRealmAdapter<RealmDiseaseCategoryDao, DiseasesAdapter.ViewHolder> {

    private final String countryId;

    /**
     * Used both as the adapter's context and to start the detail activity.
     */
    private final BaseActivity context;

    private final RealmGeneratorEntity realmGeneratorEntity;

    public DiseasesAdapter(final RealmGeneratorEntity realmGeneratorEntity, BaseActivity context, String countryId, RealmResults<RealmDiseaseCategoryDao> realmResults) {
        super(context, realmResults, true, false);
        this.context = context;
        this.countryId = countryId;
        this.realmGeneratorEntity = realmGeneratorEntity;
    }

    @Override
    public ViewHolder onCreateRealmViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.disease_list_row, viewGroup, false);
        ViewHolder holder = new ViewHolder(v);

        // The cast requires the holder's container to be a DiseaseItemView; any other view type
        // throws ClassCastException here.
        DiseaseItemView view = ((DiseaseItemView) holder.container);
        view.setListener(diseaseSelectedListener);

        return holder;
    }

    @Override
    public void onBindRealmViewHolder(ViewHolder viewHolder, int i) {
        final RealmDiseaseCategoryDao diseaseCategoryDao = realmResults.get(i);
        ((DiseaseItemView) viewHolder.container).setDisease(realmGeneratorEntity, diseaseCategoryDao);
    }

    /**
     * Shared by every row; it holds no per-row state, since the selected item's data arrives in
     * the bundle.
     */
    DiseaseItemView.OnDiseaseSelectedListener diseaseSelectedListener = new DiseaseItemView.OnDiseaseSelectedListener() {
        @Override
        public void onDiseaseSelected(Bundle bundle) {
            // A null bundle opens nothing. A null country id still opens the activity, but the
            // bundle has no COUNTRY_ID_KEY entry.
            if (bundle != null && context != null) {
                if (countryId != null) {
                    bundle.putString("COUNTRY_ID_KEY", countryId);
                }

                context.startActivityAnimated(SimpleContentActivity.class, false, 0, bundle);
            }
        }
    };

    public class ViewHolder extends BaseRealmViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }
}
