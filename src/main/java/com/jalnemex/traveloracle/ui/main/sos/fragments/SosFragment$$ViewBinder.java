/*
 * Connects SosFragment's four view fields to views found by resource id in the given source, and
 * clears them again in unbind. The progress ring and mayday settings view are cast to their own
 * types, while the cancel button and SOS text stay plain views.
 */
package com.jalnemex.traveloracle.ui.main.sos.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.MaydaySettingsView;
import com.traveloracle.progresslibrary.DonutProgress;

public class SosFragment$$ViewBinder<T extends SosFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails instead of returning null when an id is missing, so the fragment can
   * use these fields without null checks once bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.donut_progress, "field 'donutProgress'");
    target.donutProgress = finder.<DonutProgress>castView(view, R.id.donut_progress, "field 'donutProgress'");
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = view;
    view = finder.findRequiredView(source, R.id.sos_text, "field 'sosText'");
    target.sosText = view;
    view = finder.findRequiredView(source, R.id.maydayview, "field 'maydaySettingsView'");
    target.maydaySettingsView = finder.<MaydaySettingsView>castView(view, R.id.maydayview, "field 'maydaySettingsView'");
  }

  @Override public void unbind(T target) {
    target.donutProgress = null;
    target.cancelButton = null;
    target.sosText = null;
    target.maydaySettingsView = null;
  }
}
