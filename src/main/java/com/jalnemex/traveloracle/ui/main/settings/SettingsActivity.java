/*
 * Shows the settings screen inside the toolbar base activity. Because legalShouldBeVisible returns
 * true, it supplies a two-page pager (settings, then legal) instead of a single container
 * fragment. While alive, it is registered with the application as the foreground listener, so a
 * PIN prompt appears when the app returns to the foreground unless showAskPin is false. Back
 * presses are intercepted: the settings fragment checks name and emergency email, and failures are
 * listed in a dialog. If the checks pass, the details are saved first, and the activity closes
 * with a slide-out animation only after the save callback runs.
 */
package com.jalnemex.traveloracle.ui.main.settings;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.settings.fragments.LegalFragment;
import com.jalnemex.traveloracle.ui.main.settings.fragments.SettingsFragment;
import com.jalnemex.traveloracle.utils.ForegroundListener;

public class SettingsActivity extends BaseToolbarRelativeActivity implements ForegroundListener {


    /**
     * Created in getAdapterForViewPager; onBackPressed reads page 0 from it whenever
     * containerSettings is null.
     */
    private SectionsPagerAdapter sectionsPagerAdapter;
    /**
     * Assigned only by getFragmentForContainer's single-container branch or by
     * setContainerSettings; on the pager path it stays null until setContainerSettings is called.
     */
    private SettingsFragment containerSettings;

    /**
     * When true, onBecameForeground asks for the PIN; setting it false skips that prompt.
     */
    public boolean showAskPin = true;

    @Override
    protected void checkBundle() {

    }

    @Override
    protected void beginActivityCreation() {

    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and cleared in onDestroy, so the application does not keep calling back
        // into a destroyed activity.
        TravelOracleApplication.getInstance().setForegroundListener(this);
    }

    @Override
    public void onDestroy() {
        TravelOracleApplication.getInstance().setForegroundListener(null);
        super.onDestroy();
    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        // legalShouldBeVisible returns true, so this branch always runs and
        // getFragmentForContainer always returns null.
        if (legalShouldBeVisible()) {
            sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
            return sectionsPagerAdapter;
        } else {
            return null;
        }
    }

    @Override
    protected Fragment getFragmentForContainer() {
        if (!legalShouldBeVisible()) {
            containerSettings = SettingsFragment.newInstance();
            return containerSettings;
        } else {
            return null;
        }
    }

    /**
     * Gives onBackPressed a fragment to check directly instead of looking one up in the pager.
     */
    public void setContainerSettings(SettingsFragment fragment) {
        containerSettings = fragment;
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.settings);
    }

    private boolean legalShouldBeVisible() {
        return true;
    }

    @Override
    public void onBecameForeground() {
        if (showAskPin) {
            askPinCodeForCurrentActivity(0);
        }
    }

    @Override
    public void onBackPressed() {
        // Prefers the stored fragment; otherwise it takes page 0, which list fixes as SETTINGS, so
        // the cast matches. getCurrentFragment returns null until the pager has created that page,
        // and in that case the else branch closes without any checks.
        SettingsFragment fragment = containerSettings;
        if (fragment == null) {
            fragment = (SettingsFragment) sectionsPagerAdapter.getCurrentFragment(0);
        }

        if (fragment != null) {
            // Failures are joined with ". ". For example, if both checks fail, the dialog shows
            // the name message, then ". ", then the email message.
            String validationMessage = "";
            if (!fragment.validNewFirstNameAndLastName()) {
                validationMessage = getString(R.string.please_provide_first_and_last);
            }

            if (!fragment.valideEmergencyEmail()) {
                if (!validationMessage.isEmpty()) {
                    validationMessage += ". ";
                }
                validationMessage += getString(R.string.emerg_email_not_valid);
            }

            if (!validationMessage.isEmpty()) {
                new AlertDialog.Builder(this)
                        .setMessage(validationMessage)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                // Returning keeps the screen open so the fields can be corrected; the OK button
                // only dismisses the dialog.
                return;
            }

            showProgress();
            // The activity closes only inside the save callback, after progress is hidden, so
            // leaving waits until saveYourDetailsIfNeeded reports completion.
            fragment.saveYourDetailsIfNeeded(() -> {
                hideProgress();

                SettingsActivity.super.onBackPressed();
                overridePendingTransition(R.anim.nothing, R.anim.slide_out_right);
            });
        } else {
            SettingsActivity.super.onBackPressed();
            overridePendingTransition(R.anim.nothing, R.anim.slide_out_right);
        }
    }

    /**
     * Creates pager pages in the order of list and caches each created fragment by position, so
     * onBackPressed can reach the live settings page.
     */
    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Parallel to list. An entry stays null until getItem has built the fragment for that
         * position, and afterwards holds the latest instance built there.
         */
        Fragment[] fragments;

        private PagerFragmentTypes list[] = {PagerFragmentTypes.SETTINGS, PagerFragmentTypes.LEGAL};

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[list.length];
        }

        @Override
        public Fragment getItem(int position) {
            BaseRealmPrivateFragment fragment = null;
            // Valid positions are 0 and 1; any other index falls outside list.
            switch (list[position]) {
                case SETTINGS:
                    fragment = SettingsFragment.newInstance();
                    break;
                case LEGAL:
                    fragment = LegalFragment.newInstance();
                    break;
            }
            if (fragment != null) {
                fragments[position] = fragment;
                return fragment;
            }
            return null;
        }

        public Fragment getCurrentFragment(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from each enum value's string resource, so reordering list moves titles
            // and fragments together.
            return getResources().getString(list[position].getStringRes());
        }
    }
}
