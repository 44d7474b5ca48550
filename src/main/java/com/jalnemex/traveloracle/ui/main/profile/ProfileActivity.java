/*
 * Hosts the profile, documents and medical tabs in a pager and asks for the PIN when the app
 * returns to the foreground. On each resume it reads the lockProfile preference from Realm. If
 * that value is the string "true", the activity registers itself as the application's foreground
 * listener, and onBecameForeground then asks for the PIN while shouldShowPin is true. onDestroy
 * clears the listener again. The inner adapter creates the tab fragments on demand and keeps each
 * one in an array so getCurrentFragment can return it by position.
 */
package com.jalnemex.traveloracle.ui.main.profile;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.profile.fragments.DocumentsFragment;
import com.jalnemex.traveloracle.ui.main.profile.fragments.MedicalFragment;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.utils.ForegroundListener;
import com.jalnemex.traveloracle.utils.Utils;

public class ProfileActivity extends BaseToolbarRelativeActivity implements ForegroundListener {

    /**
     * It is public, so other code can set it to false to skip the next prompt. onPostResume
     * restores it to true.
     */
    public Boolean shouldShowPin = true;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private RealmPreferenceDao lockProfilePref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void activityCreated(@Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onPostResume so the application no longer holds this
        // destroyed activity as its listener.
        TravelOracleApplication.getInstance().setForegroundListener(null);
        super.onDestroy();
    }

    @Override
    protected void beginActivityCreation() {

    }

    @Override
    protected Fragment getFragmentForContainer() {
        return null;
    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        return sectionsPagerAdapter;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.personal_profile);
    }

    @Override
    protected void checkBundle() {

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // getLockProfilePref caches a found row in lockProfilePref, so the next line reads that
        // same object. If no row exists, the query repeats on every resume and nothing is
        // registered.
        if (getLockProfilePref() != null) {
            if (lockProfilePref.getValue() != null && lockProfilePref.getValue().equals("true")) {
                TravelOracleApplication.getInstance().setForegroundListener(this);
            }
        }
        shouldShowPin = true;
        Utils.hideKeyboard(this);
    }

    @Override
    public void onBecameForeground() {
        if (shouldShowPin) {
            askPinCodeForCurrentActivity(0);
        }
    }

    /**
     * Looks up the first preference row whose Key equals the lockProfile key. A null result is not
     * cached, so the lookup runs again on the next call.
     */
    private RealmPreferenceDao getLockProfilePref() {
        if (lockProfilePref == null) {
            lockProfilePref = getRealm().where(RealmPreferenceDao.class)
                    .equalTo("Key", ProfileFragment.DbPrefTypes.lockProfile.getKey()).findFirst();
        }
        return lockProfilePref;
    }

    /**
     * list fixes the tab order and the count of three tabs. fragments has the same length and
     * records the instance getItem created for each position.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        private PagerFragmentTypes[] list = {PagerFragmentTypes.PROFILE,
                PagerFragmentTypes.DOCUMENTS, PagerFragmentTypes.MEDICAL};

        Fragment[] fragments = new Fragment[list.length];

        public SectionsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {

            BaseRealmPrivateFragment fragment = null;
            switch (list[position]) {
                case PROFILE:
                    fragment = ProfileFragment.newInstance();
                    break;
                case DOCUMENTS:
                    fragment = DocumentsFragment.newInstance();
                    break;
                case MEDICAL:
                    fragment = MedicalFragment.newInstance();
                    break;
            }
            // Each of the three values in list matches a case, so with this list a fragment is
            // always stored and returned.
            if (fragment != null) {
                fragments[position] = fragment;
                return fragment;
            }
            return null;
        }

        public Fragment getCurrentFragment(int position) {
            // Returns null for a position that getItem has not created yet. An index outside 0 to
            // 2 throws.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(list[position].getStringRes());
        }
    }
}
