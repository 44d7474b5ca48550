/*
 * Binds the views of the splash download layout into a SplashDownloadActivity's fields and clears
 * them again. bind looks up each required id in source through the Finder and casts the view to
 * the field's type, except for the two fields typed as plain View. unbind sets the same eight
 * fields back to null.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.ui.widgets.SlideToUnlock;

public class SplashDownloadActivity$$ViewBinder<T extends SplashDownloadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the target field, so a missing id or a view of the wrong type
   * fails with a message that points at that field; the layout must therefore contain all eight
   * ids.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.downloading_text, "field 'downloadingText'");
    target.downloadingText = finder.castView(view, R.id.downloading_text, "field 'downloadingText'");
    view = finder.findRequiredView(source, R.id.slide_to_unlock, "field 'slideForEmergency'");
    target.slideForEmergency = finder.castView(view, R.id.slide_to_unlock, "field 'slideForEmergency'");
    view = finder.findRequiredView(source, R.id.slide_unlock_container, "field 'slideUnlockContainer'");
    target.slideUnlockContainer = view;
    view = finder.findRequiredView(source, R.id.textSosRunning, "field 'textSosRunning'");
    target.textSosRunning = view;
    view = finder.findRequiredView(source, R.id.logo_image, "field 'imgLogoImage'");
    target.imgLogoImage = finder.castView(view, R.id.logo_image, "field 'imgLogoImage'");
    view = finder.findRequiredView(source, R.id.client_graphic, "field 'imgClientGraphic'");
    target.imgClientGraphic = finder.castView(view, R.id.client_graphic, "field 'imgClientGraphic'");
    view = finder.findRequiredView(source, R.id.splash_emergency_button, "field 'emergencyBtn'");
    target.emergencyBtn = finder.castView(view, R.id.splash_emergency_button, "field 'emergencyBtn'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.downloadingText = null;
    target.slideForEmergency = null;
    target.slideUnlockContainer = null;
    target.textSosRunning = null;
    target.imgLogoImage = null;
    target.imgClientGraphic = null;
    target.emergencyBtn = null;
  }
}
