/*
 * Shows one stored document image full screen under a toolbar. checkBundle reads the file name and
 * document name from the launching intent's extras. The document name becomes the toolbar title,
 * and the file name is passed to an ImageViewFragment placed in the container; no pager adapter is
 * supplied.
 */
package com.jalnemex.traveloracle.ui.main.profile;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;

public class ImageViewActivity extends BaseToolbarRelativeActivity {

    private String fileName;
    private String docName;

    @Override
    protected void activityCreated(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected Fragment getFragmentForContainer() {
        // fileName is filled in by checkBundle. If it is still null here, the fragment skips
        // decoding and shows an empty view.
        return ImageViewFragment.newInstance(fileName);
    }

    @Override
    protected FragmentPagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return docName;
    }

    @Override
    protected void checkBundle() {
        fileName = getIntent().getExtras().getString("FILE_NAME_KEY");
        docName = getIntent().getExtras().getString("DOCUMENT_NAME_KEY");
    }
}
