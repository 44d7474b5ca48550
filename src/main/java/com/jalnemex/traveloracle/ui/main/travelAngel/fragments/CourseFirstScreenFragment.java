/*
 * Loads the course named by its argument id from Realm and wires two actions: the take test button
 * opens TakeTestActivity with the course id and title and is hidden once the course is completed,
 * and the play button opens VideoPlayerFullscreenActivity. The video source is the downloaded file
 * when the strict download check passes, otherwise the remote video name when the device is
 * online; with neither, nothing starts. onResume shows the thumbnail and play button again, and
 * onPause pauses the inline VideoView.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.ui.main.travelAngel.TakeTestActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.VideoPlayerFullscreenActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelFragment;
import com.jalnemex.traveloracle.utils.IntentUtils;

/**
 * Shows a course's video and lets the user start its test.
 */
public class CourseFirstScreenFragment extends BaseTravelAngelFragment {

    private int courseId;

    private RealmCourseDao courseDao;

    View takeTest;

    VideoView videoView;
    View playVideo;
    View thumbVideoImage;

    public static CourseFirstScreenFragment newInstance(int courseId) {
        CourseFirstScreenFragment newFragment = new CourseFirstScreenFragment();
        Bundle args = new Bundle();
        args.putInt("COURSE_ID_KEY", courseId);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same key that newInstance writes.
        courseId = getArguments().getInt("COURSE_ID_KEY");

        View rootView = inflater.inflate(R.layout.fragment_course_first_screen, container, false);

        ButterKnife.bind(this, rootView);
        courseDao = getRealm().where(RealmCourseDao.class).equalTo("Id", courseId).findFirst();
        // Checked once here; the click handler checks again because the Realm object is live and
        // the course can become completed after the view is made.
        if (courseDao.isCompleted()) {
            takeTest.setVisibility(View.GONE);
        } else {
            takeTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!courseDao.isCompleted()) {
                        startActivityAnimated(TakeTestActivity.class, false, 0, IntentUtils.createBundleCourseAndTitle(courseDao.getId(), courseDao.getTitle()));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.already_completed_course), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        playVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlaying();
            }
        });

        return rootView;
    }

    private void startPlaying() {
        Uri uri = null;
        // Strict check: the local file is used only when it exists and its download is successful
        // or not recorded.
        if(checkIfVideoIsDownloaded(courseDao,true)){
            uri=Uri.parse(getFileForVideo(courseDao).getAbsolutePath());
        }else if(checkInternet()){
            // Streams using the course's video name as the URI.
            uri = Uri.parse(courseDao.getVideoName());
        }

        if(uri != null) {
            Bundle bundle = new Bundle();
            // The player activity receives the uri under this key.
            bundle.putParcelable("VIDEO_VIEW_URI_KEY",uri);
            startActivityAnimated(VideoPlayerFullscreenActivity.class, false, 0, bundle, false);
        }
    }
    private void playUri(Uri uri){
        thumbVideoImage.setVisibility(View.GONE);
        playVideo.setVisibility(View.GONE);
        videoView.setVideoURI(uri);
        videoView.setMediaController(new MediaController(getContext()));
        videoView.start();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The views are null when nothing was bound; the exception is swallowed so resume carries
        // on.
        try{
            thumbVideoImage.setVisibility(View.VISIBLE);
            playVideo.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Guards against a fragment whose views were never bound.
        if(videoView != null) {
            videoView.pause();
        }
    }
}
