/*
 * Connects HomeActivity's view fields to views in its layout, and later releases them. bind looks
 * up each id through the finder as a required view, so a missing view fails with the field name in
 * its message. It then casts the view to the field's type. unbind sets the same ten fields to
 * null, so the activity stops holding views once it is torn down. bind must run after the layout
 * is set, which is why HomeActivity calls it right after setContentView.
 */
package com.jalnemex.traveloracle.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.SlideToUnlock;

/**
 * The type bound lets one binder serve HomeActivity or any subclass. Because the binder writes the
 * target's fields directly from outside the class, those fields must stay non-private and in this
 * package.
 */
public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.main_menu_recycler_view, "field 'recyclerView'"), R.id.main_menu_recycler_view, "field 'recyclerView'");
        target.slideForEmergency = (SlideToUnlock) finder.castView((View) finder.findRequiredView(source, R.id.slide_to_unlock, "field 'slideForEmergency'"), R.id.slide_to_unlock, "field 'slideForEmergency'");
        target.settingsIcon = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.settings_icon, "field 'settingsIcon'"), R.id.settings_icon, "field 'settingsIcon'");
        target.messageIcon = (AppCompatImageView) finder.castView((View) finder.findRequiredView(source, R.id.message_icon, "field 'messageIcon'"), R.id.message_icon, "field 'messageIcon'");
        // These two fields are declared as plain View, so the castView step is skipped and the
        // found view is stored as is.
        target.slideUnlockContainer = (View) finder.findRequiredView(source, R.id.slide_unlock_container, "field 'slideUnlockContainer'");
        target.textSosRunning = (View) finder.findRequiredView(source, R.id.textSosRunning, "field 'textSosRunning'");
        target.checkInButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.home_check_in_btn, "field 'checkInButton'"), R.id.home_check_in_btn, "field 'checkInButton'");
        target.emergencyButton = (Button) finder.castView((View) finder.findRequiredView(source, R.id.home_emergency_btn, "field 'emergencyButton'"), R.id.home_emergency_btn, "field 'emergencyButton'");
        target.actionBarLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.action_bar_layout, "field 'actionBarLayout'"), R.id.action_bar_layout, "field 'actionBarLayout'");
        target.newMessageCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.message_count, "field 'newMessageCount'"), R.id.message_count, "field 'newMessageCount'");
    }

    @Override
    public void unbind(T target) {
        // This must null exactly the fields that bind sets; any field added to bind but left out
        // here stays referenced after unbind.
        target.recyclerView = null;
        target.slideForEmergency = null;
        target.settingsIcon = null;
        target.messageIcon = null;
        target.slideUnlockContainer = null;
        target.textSosRunning = null;
        target.checkInButton = null;
        target.emergencyButton = null;
        target.actionBarLayout = null;
        target.newMessageCount = null;
    }
}
