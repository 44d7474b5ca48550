/*
 * Connects the three views of a DocumentsFragment layout to its fields and clears them again. bind
 * looks up pick_image, take_photo and recycler_view in source through the finder, which fails with
 * the field's name if one is absent. unbind sets the same three fields back to null.
 */
package com.jalnemex.traveloracle.ui.main.profile.fragments;

import android.view.View;

import butterknife.ButterKnife;

import co.moonmonkeylabs.realmrecyclerview.RealmRecyclerView;

import com.jalnemex.traveloracle.R;

public class DocumentsFragment$$ViewBinder<T extends DocumentsFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.pickImage = (View) finder.findRequiredView(source, R.id.pick_image, "field 'pickImage'");
        target.takePhoto = (View) finder.findRequiredView(source, R.id.take_photo, "field 'takePhoto'");
        target.recyclerView = (RealmRecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.pickImage = null;
        target.takePhoto = null;
        target.recyclerView = null;
    }
}
