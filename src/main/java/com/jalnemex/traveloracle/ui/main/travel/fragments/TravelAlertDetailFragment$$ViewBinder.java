/*
 * Wires a TravelAlertDetailFragment to its inflated layout. bind looks up six views by resource id
 * in the given source, casts each one to the type of the matching fragment field and assigns it.
 * unbind clears the same six fields. bind must run before the fragment touches those fields, and
 * after unbind they are null again.
 */
package com.jalnemex.traveloracle.ui.main.travel.fragments;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.AlertRoundedView;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

public class TravelAlertDetailFragment$$ViewBinder<T extends TravelAlertDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is missing from source, and the quoted field
        // description is used in that failure message.
        view = finder.findRequiredView(source, R.id.country_name, "field 'countryName'");
        target.countryName = finder.castView(view, R.id.country_name, "field 'countryName'");
        view = finder.findRequiredView(source, R.id.time_text, "field 'timeText'");
        target.timeText = finder.castView(view, R.id.time_text, "field 'timeText'");
        view = finder.findRequiredView(source, R.id.content_text, "field 'contentText'");
        target.contentText = finder.castView(view, R.id.content_text, "field 'contentText'");
        view = finder.findRequiredView(source, R.id.watch_checkbox, "field 'watchCheckbox'");
        target.watchCheckbox = finder.castView(view, R.id.watch_checkbox, "field 'watchCheckbox'");
        view = finder.findRequiredView(source, R.id.tag_checkbox, "field 'tagCheckbox'");
        target.tagCheckbox = finder.castView(view, R.id.tag_checkbox, "field 'tagCheckbox'");
        view = finder.findRequiredView(source, R.id.alertNumber, "field 'alertRoundedView'");
        target.alertRoundedView = finder.castView(view, R.id.alertNumber, "field 'alertRoundedView'");
    }

    /**
     * Drops every view reference, so the fragment holds none after unbinding.
     */
    @Override public void unbind(T target) {
        target.countryName = null;
        target.timeText = null;
        target.contentText = null;
        target.watchCheckbox = null;
        target.tagCheckbox = null;
        target.alertRoundedView = null;
    }
}
