/*
 * Wires the call and message views of a MessageContactFragment layout into its fields in bind and
 * nulls both in unbind, so the fragment may use them only between those calls.
 */
package com.jalnemex.traveloracle.ui.main.message.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class MessageContactFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.main.message.fragments.MessageContactFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text names the target field in the error raised when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.contact_call, "field 'callButton'");
    target.callButton = view;
    view = finder.findRequiredView(source, R.id.contact_message, "field 'messageButton'");
    target.messageButton = view;
  }

  @Override
  public void unbind(T target) {
    target.callButton = null;
    target.messageButton = null;
  }
}
