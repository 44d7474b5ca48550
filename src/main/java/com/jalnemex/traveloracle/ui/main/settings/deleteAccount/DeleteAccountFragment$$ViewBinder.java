/*
 * Binds the delete button view into DeleteAccountFragment and clears it on unbind;
 * findRequiredView fails with the given description when the layout lacks that id.
 */
package com.jalnemex.traveloracle.ui.main.settings.deleteAccount;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class DeleteAccountFragment$$ViewBinder<T extends DeleteAccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.deleteButton, "field 'deleteButton'");
    target.deleteButton = (View) view;
  }

  @Override public void unbind(T target) {
    target.deleteButton = null;
  }
}
