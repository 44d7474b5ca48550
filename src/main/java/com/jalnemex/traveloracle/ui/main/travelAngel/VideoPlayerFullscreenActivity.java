/*
 * Plays one video full screen inside the Travel Angel frame. The window is made full screen before
 * creation and the Uri is read from the intent. activityCreated then hides the action bar, adds a
 * centred VideoView with media controls to the extra content area and starts playback. Playback
 * pauses with the activity, and the activity finishes when the video completes.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelActivity;
import com.jalnemex.traveloracle.utils.IntentUtils;

/**
 * Plays a course video full screen: the Uri passed as VIDEO_VIEW_URI_KEY, a local file or the
 * stream. The screen closes when the video ends.
 */
public class VideoPlayerFullscreenActivity extends BaseTravelAngelActivity {

    private Uri videoUri;
    private VideoView videoView;

    @Override
    protected void beginActivityCreation() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void checkBundle() {
        // May be null; activityCreated then sets up the player but never loads or starts a video.
        videoUri = getIntent().getExtras().getParcelable(IntentUtils.VIDEO_VIEW_URI_KEY);
    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        return null;
    }

    /**
     * No fragment: the video view takes the extra content area over the whole screen.
     */
    @Override
    protected Fragment getFragmentForContainer() {
        return null;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
        getSupportActionBar().hide();

        videoView = new VideoView(this);
        // The extra content view must be a RelativeLayout for the cast below. CENTER_IN_PARENT
        // keeps the video centred when its aspect ratio leaves spare space.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) getExtraContentView()).addView(videoView, params);

        MediaController mediaController = new MediaController(this);
        // Anchored to the video view so that the controls appear over it.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Reaching the end of the video closes the screen and returns to the caller.
        videoView.setOnCompletionListener(mediaPlayer -> finish());
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);
            videoView.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards against a pause that arrives before activityCreated has made the view.
        if (videoView != null) {
            videoView.pause();
        }
    }
}
