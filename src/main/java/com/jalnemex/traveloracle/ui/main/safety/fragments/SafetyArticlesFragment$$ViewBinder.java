/*
 * Generated ButterKnife binder that assigns the recycler view and e-learning button of the generic
 * recycler layout to SafetyArticlesFragment's package-private fields in bind, casting the
 * recycler, and clears both fields again in unbind.
 */
package com.jalnemex.traveloracle.ui.main.safety.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class SafetyArticlesFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.main.safety.fragments.SafetyArticlesFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.realm_recycler_view, "field 'realmRecyclerView'");
    target.realmRecyclerView = finder.castView(view, R.id.realm_recycler_view, "field 'realmRecyclerView'");
    view = finder.findRequiredView(source, R.id.elerning_btn, "field 'eLearningButton'");
    target.eLearningButton = view;
  }

  @Override public void unbind(T target) {
    target.realmRecyclerView = null;
    target.eLearningButton = null;
  }
}
