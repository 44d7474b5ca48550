/*
 * Shows one country's profile: its name, its risk rating, a watch toggle, and a list of content
 * categories that each open a different screen when tapped. onCreateView reads the country id from
 * the arguments, binds the views and loads the matching country record from Realm by IsoCode. It
 * then fills the header, the checkbox and the list, in that order. That record is shared by
 * updateCheckbox, the checkbox listener, initList and onResume, so it has to be loaded before any
 * of them runs. The first time the list is built, a placeholder "Recent Alerts" category is stored
 * at the front of the country's categories, and tapping it opens the recent alerts screen.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryDiseasesActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.SubcategoryListActivity;
import com.jalnemex.traveloracle.ui.main.general.SimpleContentActivity;
import com.jalnemex.traveloracle.ui.main.general.adapters.GenericListAdapter;
import com.jalnemex.traveloracle.ui.main.travel.RecentTravelAlertsActivity;
import com.jalnemex.traveloracle.ui.widgets.AlertRoundedView;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.CheckUtils;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.ServerUtils;

import io.realm.RealmResults;

import java.util.UUID;

public class CountryDetailsFragment extends BaseRealmDefaultFragment {

    private RealmCountryDao countryDao;
    private String countryId;

    // Hardcoded values
    int dummyRecentAlertsCategoryType = 12131213;
    /**
     * The placeholder category is identified by this name and the type above together. initList
     * looks it up by both, and the click listener checks both before it opens recent alerts.
     */
    String dummyRecentAlertsTitle = "Recent Alerts";

    // UI elements
    CustomTextView countryName;
    AlertRoundedView alertRoundedView;
    CheckBox watchCheckbox;
    RealmRecyclerView realmRecyclerView;

    public CountryDetailsFragment() {
    }

    /**
     * Stores the id under "COUNTRY_ID_KEY", the key onCreateView reads back with getString.
     */
    public static CountryDetailsFragment newInstance(String countryId) {
        CountryDetailsFragment fragment = new CountryDetailsFragment();
        Bundle args = new Bundle();
        args.putSerializable("COUNTRY_ID_KEY", countryId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * ------------------------------------- LIFECYCLE methods --------------------------------
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so the fragment has to be created with an
        // arguments bundle, as newInstance does.
        countryId = getArguments().getString("COUNTRY_ID_KEY");
        View view = inflater.inflate(R.layout.fragment_country_details, container, false);
        // Fills countryName, watchCheckbox, alertRoundedView and realmRecyclerView from the
        // inflated layout, so it has to come before any of them is used below.
        ButterKnife.bind(this, view);

        // findFirst returns the first country whose IsoCode equals the id. Every line below, and
        // the listener, reads this record.
        countryDao = getRealm().where(RealmCountryDao.class).equalTo("IsoCode", countryId).findFirst();
        countryName.setText(countryDao.getCountryName());
        alertRoundedView.setCountryRisk(countryDao.getRiskRating());
        alertRoundedView.showRiskName();
        updateCheckbox();

        // After the watch state is sent, updateCheckbox re-reads the record, so the check mark and
        // label follow the stored state and not just the tap.
        watchCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showProgress();
            ServerUtils.watchCountry(getContext().getApplicationContext(), getRealm(), countryDao, isChecked);
            updateCheckbox();
            hideProgress();
        });

        initList();
        return view;
    }

    /**
     * Makes the checkbox mirror the record. A watched country shows checked with the unwatch
     * label, and any other shows unchecked with the watch label.
     */
    private void updateCheckbox() {
        if (countryDao.isWatched()) {
            watchCheckbox.setChecked(true);
            watchCheckbox.setText(getResources().getString(R.string.unwatch_country));
        } else {
            watchCheckbox.setChecked(false);
            watchCheckbox.setText(getResources().getString(R.string.watch_country));
        }
    }

    /**
     * ------------------------------- INIT methods --------------------------------------------
     */
    private void initList() {
        // With no category list there is nothing to show, and the recycler view is left without an
        // adapter.
        if (countryDao.getCategories() == null) return;

        //Create the dummy recent alerts category if it is not there yet
        RealmCategoryDao categoryDao = countryDao.getCategories().where().
                equalTo("Name", dummyRecentAlertsTitle).
                equalTo("Type", dummyRecentAlertsCategoryType).findFirst();
        // Created only when no category has both the placeholder name and type, so repeated visits
        // do not add duplicates.
        if (categoryDao == null) {
            categoryDao = new RealmCategoryDao();
            categoryDao.setName("Recent Alerts");
            categoryDao.setId(UUID.randomUUID().toString());
            categoryDao.setType(dummyRecentAlertsCategoryType);

            // Realm allows writes only inside a transaction. Inserting at index 0 puts the
            // placeholder first among the country's categories.
            getRealm().beginTransaction();
            getRealm().copyToRealm(categoryDao);
            countryDao.getCategories().add(0, categoryDao);
            getRealm().commitTransaction();
        }

        // Only categories that have subcategories or text are listed.
        RealmResults<RealmCategoryDao> categoryDaoResults = countryDao.getCategories().where().
                isNotEmpty("SubCategories").or().isNotEmpty("Text").findAll();
        GenericListAdapter adapter = new GenericListAdapter<>(getContext(), categoryDaoResults);
        realmRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(id -> {
            // Each click re-queries the category by its id, then checks the cases in order. The
            // placeholder opens recent alerts, and a disease category opens the diseases screen. A
            // category with no subcategories opens plain content, and any other opens its
            // subcategory list. For example, a category with text and an empty subcategory list
            // that is not a disease one ends at the content screen.
            RealmCategoryDao category = getRealm().where(RealmCategoryDao.class).equalTo("id", id).findFirst();
            if (category.getType() == dummyRecentAlertsCategoryType && category.getName().equals(dummyRecentAlertsTitle)) {
                startActivityAnimated(RecentTravelAlertsActivity.class, false, 0, IntentUtils.createBundleWithCountryId(countryId));
            } else if (CheckUtils.checkIfDiseaseSubcategory(category.getName(), category.getText()) ) {
                //Go to contry diseses activity with this call
                startActivityAnimated(CountryDiseasesActivity.class, false, 0, IntentUtils.createBundleWithCategoryAndCountry(countryId, category));
            } else if (category.getSubCategories() == null || category.getSubCategories().size() == 0) {
                //Go to simple content activity
                startActivityAnimated(SimpleContentActivity.class, false, 0, IntentUtils.createBundleForContent(countryId, category.getName(), category.getText()));
            } else {
                //Otherwise go to the subcategories activity
                startActivityAnimated(SubcategoryListActivity.class, false, 0, IntentUtils.createBundleWithCategoryAndCountry(countryId, category));
            }
        });
    }

    /**
     * Refreshes the checkbox when the screen returns, so a watch change made elsewhere shows up.
     * The null checks skip this if onCreateView has not yet loaded the record or bound the view.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (countryDao != null && watchCheckbox != null) {
            updateCheckbox();
        }
    }

}
