/*
 * Screen showing the articles of one safety advice topic, or the sub-articles of one article.
 * checkBundle reads the advice id, optional article id and title from the intent extras; the title
 * becomes the toolbar title and both ids go to a SafetyArticlesFragment placed in the container.
 */
package com.jalnemex.traveloracle.ui.main.safety;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.ui.base.BaseToolbarCoordinatorActivity;
import com.jalnemex.traveloracle.ui.main.safety.fragments.SafetyArticlesFragment;

public class SafetyArticlesActivity extends BaseToolbarCoordinatorActivity {

    private String adviceId;
    private String articleId;
    private String title;

    @Override
    protected void activityCreated(Bundle savedInstanceState) {

    }

    @Override
    protected void checkBundle() {
        // The extras must be present; articleId is null when the screen opens a top-level advice
        // topic rather than a nested article.
        adviceId = getIntent().getExtras().getString("ADVICE_ID_KEY");
        articleId = getIntent().getExtras().getString("ARTICLE_ID_KEY");
        title = getIntent().getExtras().getString("SIMPLE_CONTENT_TITLE");
    }

    @Override
    protected String getToolbarTitle() {
        return title;
    }

    @Override
    protected Fragment getFragmentForContainer() {
        return SafetyArticlesFragment.newInstance(adviceId, articleId);
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }
}
