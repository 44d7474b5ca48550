/*
 * Wires the view fields of NewMessageFragment to views of its inflated layout by resource id, and
 * clears them again on unbind. bind must run before the fragment touches any of these fields, and
 * NewMessageFragment calls it through ButterKnife.bind in onCreateView.
 */
package com.jalnemex.traveloracle.ui.main.message.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class NewMessageFragment$$ViewBinder<T extends NewMessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_message_rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.new_message_rv, "field 'rv'");
    // sendButton is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.new_message_send_btn, "field 'sendButton'");
    target.sendButton = view;
    view = finder.findRequiredView(source, R.id.new_message_tools_attach, "field 'toolAttach'");
    target.toolAttach = finder.castView(view, R.id.new_message_tools_attach, "field 'toolAttach'");
    view = finder.findRequiredView(source, R.id.new_message_tools_location, "field 'toolLocation'");
    target.toolLocation = finder.castView(view, R.id.new_message_tools_location, "field 'toolLocation'");
    view = finder.findRequiredView(source, R.id.new_message_tools_audio, "field 'toolAudio'");
    target.toolAudio = finder.castView(view, R.id.new_message_tools_audio, "field 'toolAudio'");
    view = finder.findRequiredView(source, R.id.new_message_text_field, "field 'messageText'");
    target.messageText = finder.castView(view, R.id.new_message_text_field, "field 'messageText'");
    view = finder.findRequiredView(source, R.id.new_message_requeired, "field 'required'");
    target.required = finder.castView(view, R.id.new_message_requeired, "field 'required'");
    view = finder.findRequiredView(source, R.id.new_message_tools_record_time, "field 'recordTime'");
    target.recordTime = finder.castView(view, R.id.new_message_tools_record_time, "field 'recordTime'");
    view = finder.findRequiredView(source, R.id.new_message_tools_record_icon, "field 'recordIcon'");
    target.recordIcon = finder.castView(view, R.id.new_message_tools_record_icon, "field 'recordIcon'");
    view = finder.findRequiredView(source, R.id.new_message_progressBar, "field 'loadingPB'");
    target.loadingPB = finder.castView(view, R.id.new_message_progressBar, "field 'loadingPB'");
    view = finder.findRequiredView(source, R.id.message_sent_layout, "field 'messageSent'");
    target.messageSent = finder.castView(view, R.id.message_sent_layout, "field 'messageSent'");
  }

  /**
   * Nulls every field that bind sets, so the fragment keeps no references to the views of a
   * released layout. Any field added to bind needs a matching line here.
   */
  @Override
  public void unbind(T target) {
    target.rv = null;
    target.sendButton = null;
    target.toolAttach = null;
    target.toolLocation = null;
    target.toolAudio = null;
    target.messageText = null;
    target.required = null;
    target.recordTime = null;
    target.recordIcon = null;
    target.loadingPB = null;
    target.messageSent = null;
  }
}
