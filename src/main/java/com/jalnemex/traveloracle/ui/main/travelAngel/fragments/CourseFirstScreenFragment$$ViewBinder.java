/*
 * Binds CourseFirstScreenFragment's take test button, video view, play button and thumbnail from
 * its layout; only the VideoView is cast, the rest stay plain Views. unbind nulls all four.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class CourseFirstScreenFragment$$ViewBinder<T extends CourseFirstScreenFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.take_test, "field 'takeTest'");
    target.takeTest = view;
    view = finder.findRequiredView(source, R.id.videoview, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.videoview, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.play_video, "field 'playVideo'");
    target.playVideo = view;
    view = finder.findRequiredView(source, R.id.video_big_image, "field 'thumbVideoImage'");
    target.thumbVideoImage = view;
  }

  @Override public void unbind(T target) {
    target.takeTest = null;
    target.videoView = null;
    target.playVideo = null;
    target.thumbVideoImage = null;
  }
}
