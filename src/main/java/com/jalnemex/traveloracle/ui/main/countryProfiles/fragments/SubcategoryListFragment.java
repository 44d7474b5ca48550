/*
 * Lists the subcategories of one category and routes each tap to the screen that fits it.
 * onCreateView reads the country and category ids from the arguments, binds the layout and loads
 * the category from Realm by id. initList shows only subcategories with children or text, and its
 * click handler picks among diseases, medical briefs, world reports, plain content or a deeper
 * subcategory list. A deeper list reopens this same kind of screen for the tapped category, so
 * nesting can go to any depth.
 */
package com.jalnemex.traveloracle.ui.main.countryProfiles.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao;
import com.jalnemex.traveloracle.ui.base.adapter.BaseRealmAdapter;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.main.countryProfiles.CountryDiseasesActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.MedicalOrWorldLinksCountryActivity;
import com.jalnemex.traveloracle.ui.main.countryProfiles.SubcategoryListActivity;
import com.jalnemex.traveloracle.ui.main.general.SimpleContentActivity;
import com.jalnemex.traveloracle.ui.main.general.adapters.GenericListAdapter;
import com.jalnemex.traveloracle.utils.CheckUtils;
import com.jalnemex.traveloracle.utils.IntentUtils;

public class SubcategoryListFragment extends BaseRealmDefaultFragment {

    private RealmCategoryDao categoryDao;
    private String countryId;
    private String categoryId;

    // UI elements
    RealmRecyclerView realmRecyclerView;

    public SubcategoryListFragment() {
    }

    /**
     * Puts only the country id in the arguments, under "COUNTRY_ID_KEY".
     */
    public static SubcategoryListFragment newInstance(String countryId) {
        SubcategoryListFragment fragment = new SubcategoryListFragment();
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
        countryId = getArguments().getString("COUNTRY_ID_KEY");
        // The category id is read from "CATEGORY_ID_KEY", which newInstance does not set, so it
        // has to come from the bundle the fragment is created with.
        categoryId = getArguments().getString("CATEGORY_ID_KEY");
        View view = inflater.inflate(R.layout.fragment_subcategory_list, container, false);
        ButterKnife.bind(this, view);
        // Looks the category up by its "id" field. initList reads its subcategories.
        categoryDao = getRealm().where(RealmCategoryDao.class).equalTo("id", categoryId).findFirst();
        initList();
        return view;
    }

    /**
     * ------------------------------- INIT methods --------------------------------------------
     */
    private void initList() {
        // With no subcategory list, nothing is listed and no click handler is set.
        if (categoryDao.getSubCategories() == null) return;

        // Uses the same filter as the country screen: a subcategory is listed if it has
        // subcategories or text.
        GenericListAdapter adapter = new GenericListAdapter(getContext(),
                categoryDao.getSubCategories().where().isNotEmpty("SubCategories").or().isNotEmpty("Text").findAll());
        realmRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new BaseRealmAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String id) {
                // Checks run in order and the first match wins. A disease subcategory opens the
                // diseases screen, while medical briefs and world reports both open the links
                // screen with the flag set to true or false. A category with no children opens
                // plain content, and any other opens a nested subcategory list. For example, a
                // medical briefs subcategory that also has children still goes to the links
                // screen, because that check comes before the emptiness test.
                RealmCategoryDao category = getRealm().where(RealmCategoryDao.class).equalTo("id", id).findFirst();
                if (CheckUtils.checkIfDiseaseSubcategory(category.getName(), category.getText())) {
                    //Go to contry diseses activity with this call
                    startActivityAnimated(CountryDiseasesActivity.class, false, 0, IntentUtils.createBundleWithSubCategoryAndCountry(countryId, category));
                } else if (CheckUtils.checkIfMedicalBriefsSubcategory(category.getName())) {
                    //Go to the medical activity
                    Bundle bundle = IntentUtils.createBundleWithSubCategoryAndCountry(countryId, category);
                    // The links screen reads this flag to choose medical briefs over world
                    // reports.
                    bundle.putBoolean(MedicalOrWorldLinksCountryFragment.KEY_IS_MEDICAL, true);
                    startActivityAnimated(MedicalOrWorldLinksCountryActivity.class, false, 0, bundle);
                } else if (CheckUtils.checkIfWorldReportsSubcategory(category.getName())) {
                    //Go to the world links activity
                    Bundle bundle = IntentUtils.createBundleWithSubCategoryAndCountry(countryId, category);
                    // Set explicitly to false, which matches the default the links screen uses
                    // when the key is absent.
                    bundle.putBoolean(MedicalOrWorldLinksCountryFragment.KEY_IS_MEDICAL, false);
                    startActivityAnimated(MedicalOrWorldLinksCountryActivity.class, false, 0, bundle);
                } else if (category.getSubCategories().isEmpty()) {
                    //Go to simple content activity
                    startActivityAnimated(SimpleContentActivity.class, false, 0, IntentUtils.createBundleForContent(countryId, category.getName(), category.getText()));
                } else {
                    //Otherwise go to the subcategories activity
                    startActivityAnimated(SubcategoryListActivity.class, false, 0, IntentUtils.createBundleWithCategoryAndCountry(countryId, category));
                }
            }
        });
    }
}
