/*
 * Shows the Travel Angel course list. The list fragment fills the container, and once the activity
 * is set up the course controller synchronises pending answers and refreshes the courses. After
 * that the fragment is rebuilt.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.persistAndControl.CourseController;
import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.fragments.TravelAngelFragment;

/**
 * Course list of the Travel Angel. On every start the answers not yet sent are synchronised and
 * the courses are fetched again from the server; the list is rebuilt once they are stored.
 */
public class TravelAngelActivity extends BaseTravelAngelActivity {

    @Override
    protected void checkBundle() {

    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected Fragment getFragmentForContainer() {
        return TravelAngelFragment.newInstance();
    }

    @Override
    protected String getToolbarTitle() {
        return getResources().getString(R.string.travel_angel);
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
        getCourseController().checkAndSyncronizeQuestions(true, syncCode -> {
            // RELOAD_UI means the courses were replaced by the server's copy.
            if (syncCode == CourseController.SyncCode.RELOAD_UI
                    && !isFinishing() && !getSupportFragmentManager().isStateSaved()) {
                // Skipped when the activity is finishing or its fragment state is already saved.
                // Sync codes other than RELOAD_UI never rebuild the list.
                updateFragment();
            }
        });
    }
}
