/*
 * Opens a course's first screen inside the Travel Angel frame. The course id and title come from
 * the intent, the container fragment is built for that id, and the title is shown in the toolbar.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.fragments.CourseFirstScreenFragment;
import com.jalnemex.traveloracle.utils.IntentUtils;

/**
 * First screen of a course: its video and the way to its test. Started with
 * IntentUtils.createBundleCourseAndTitle.
 */
public class CourseFirstScreenActivity extends BaseTravelAngelActivity {

    private int courseId;
    private String title;

    @Override
    protected void checkBundle() {
        // getExtras() must be non-null, so the activity has to be started with the bundle. A
        // missing id reads as 0 and a missing title as an empty string.
        courseId = getIntent().getExtras().getInt(IntentUtils.COURSE_ID_KEY);
        title = getIntent().getExtras().getString(IntentUtils.SIMPLE_CONTENT_TITLE, "");
    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected Fragment getFragmentForContainer() {
        return CourseFirstScreenFragment.newInstance(courseId);
    }

    @Override
    protected String getToolbarTitle() {
        return title;
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }
}
