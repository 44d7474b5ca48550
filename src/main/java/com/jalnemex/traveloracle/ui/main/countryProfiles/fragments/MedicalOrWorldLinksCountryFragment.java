/*
 * Lists one country's link entries, either its medical briefs or its world reports, and opens a
 * tapped entry's text as a URI. onCreateView reads the country id and the KEY_IS_MEDICAL flag from
 * the arguments, binds the layout and loads the country from Realm. initList then picks the list
 * the flag selects and wires the adapter and click handler.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.main.countryProfiles.adapters.NameTextLinksAdapter;

import io.realm.RealmResults;

public class MedicalOrWorldLinksCountryFragment extends BaseRealmDefaultFragment {

    /**
     * Argument key for the flag that picks medical briefs when true and world reports when false.
     * The subcategory list screen puts it into the bundle it passes on.
     */
    public static final String KEY_IS_MEDICAL = "KEY_IS_MEDICAL";

    private RealmCountryDao countryDao;
    private String countryId;
    private boolean isMedical;

    // UI elements
    RealmRecyclerView realmRecyclerView;

    public MedicalOrWorldLinksCountryFragment() {
    }

    /**
     * ------------------------------------- LIFECYCLE methods --------------------------------
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        countryId = getArguments().getString("COUNTRY_ID_KEY");
        // Without the flag the default is false, so world reports are shown.
        isMedical = getArguments().getBoolean(KEY_IS_MEDICAL, false);
        // Reuses the diseases layout, which contains the realm_recycler_view id the binder looks
        // up.
        View view = inflater.inflate(R.layout.fragment_country_diseases, container, false);
        ButterKnife.bind(this, view);
        countryDao = getRealm().where(RealmCountryDao.class).equalTo("IsoCode", countryId).findFirst();
        initList();
        return view;
    }

    /**
     * ------------------------------- INIT methods --------------------------------------------
     */
    private void initList() {
        // Stays null if the selected list is absent, and the check below then leaves the recycler
        // view empty.
        RealmResults<RealmNameTextDao> results = null;
        if (isMedical) {
            if (countryDao.getMedicalBriefs() != null) {
                results = countryDao.getMedicalBriefs().where().findAll();
            }
        } else {
            if (countryDao.getWorldReports() != null) {
                results = countryDao.getWorldReports().where().findAll();
            }
        }

        if (results == null) return;

        // The adapter also receives the flag, so it can tell which kind of entry it is showing.
        NameTextLinksAdapter adapter = new NameTextLinksAdapter(getContext(), results, isMedical);
        realmRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRealmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                // The entry is re-read by id, and its text is parsed as a URI for an ACTION_VIEW
                // intent, so the stored text has to be a link an installed app can open.
                RealmNameTextDao nameTextDao = getRealm().where(RealmNameTextDao.class).equalTo("id", id).findFirst();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nameTextDao.getText()));
                startActivity(intent);
            }
        });
    }
}
