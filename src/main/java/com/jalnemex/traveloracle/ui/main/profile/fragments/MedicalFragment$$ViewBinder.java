/*
 * Generated ButterKnife binder that ButterKnife.bind(this, view) in MedicalFragment finds by class
 * name. bind fills the fragment's add button and list from the inflated layout, and unbind clears
 * both references.
 */
package com.jalnemex.traveloracle.ui.main.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;

public class MedicalFragment$$ViewBinder<T extends MedicalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.addEntryButton, "field 'addEntryButton'");
    target.addEntryButton = view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    // castView fails with the quoted field description if the found view is not a
    // RealmRecyclerView.
    target.recyclerView = (RealmRecyclerView) finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    target.addEntryButton = null;
    target.recyclerView = null;
  }
}
