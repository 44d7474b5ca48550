/*
 * Binds the contact button of a MessageFeedFragment layout to its contactButton field, failing
 * when the id is missing, and nulls that field on unbind.
 */
package com.jalnemex.traveloracle.ui.main.message.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class MessageFeedFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.main.message.fragments.MessageFeedFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_contact_btn, "field 'contactButton'");
    target.contactButton = view;
  }

  @Override
  public void unbind(T target) {
    target.contactButton = null;
  }
}
