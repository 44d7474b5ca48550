/*
 * Shows the SOS alert screen: the base toolbar activity hosts SosFragment under the sending-alert
 * title, and the window is kept awake while it is open. A nested pager adapter can build SOS and
 * options pages, though getAdapterForViewPager returns null here. Closing the activity plays the
 * slide_out_right exit animation.
 */
package com.jalnemex.traveloracle.ui.main.sos;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.general.PagerFragmentTypes;
import com.jalnemex.traveloracle.ui.main.sos.fragments.OptionsFragment;
import com.jalnemex.traveloracle.ui.main.sos.fragments.SosFragment;

public class SosActivity extends BaseToolbarRelativeActivity {

    private SectionsPagerAdapter sectionsPagerAdapter;

    @Override
    protected void checkBundle() {

    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void beginActivityCreation() {

    }

    @Override
    protected Fragment getFragmentForContainer() {
        return SosFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.sending_alert);
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public class SectionsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Page order: position 0 is SOS and position 1 is OPTIONS; getCount and getPageTitle read
         * the same array.
         */
        private PagerFragmentTypes[] list = {PagerFragmentTypes.SOS, PagerFragmentTypes.OPTIONS};
        /**
         * Holds the last fragment getItem built for each position, so getCurrentFragment returns
         * null for a page that has not been created yet.
         */
        Fragment[] fragments;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[list.length];
        }

        @Override
        public Fragment getItem(int position) {
            BaseRealmPrivateFragment fragment = null;
            // Each call builds a new fragment instance. The switch has no default, so a type
            // outside the two cases leaves fragment null, and null is returned without caching.
            switch (list[position]) {
                case SOS:
                    fragment = SosFragment.newInstance();
                    break;
                case OPTIONS:
                    fragment = OptionsFragment.newInstance();
                    break;
            }
            if (fragment == null) {
                return null;
            } else {
                fragments[position] = fragment;
                return fragment;
            }
        }

        /**
         * Throws ArrayIndexOutOfBoundsException for positions outside 0..1.
         */
        public Fragment getCurrentFragment(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return list.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each page type supplies its own string resource for the tab label.
            return getResources().getString(list[position].getStringRes());
        }
    }

    @Override
    public void finish() {
        // The transition override comes after super.finish, so the exit uses slide_out_right for
        // this screen and the nothing animation for the one returned to.
        super.finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_right);
    }
}
