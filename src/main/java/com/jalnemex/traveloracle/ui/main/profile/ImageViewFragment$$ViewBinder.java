/*
 * Copies the view with id R.id.image from the inflated layout into the fragment's image field,
 * failing if that view is absent, and clears the field again on unbind.
 */
package com.jalnemex.traveloracle.ui.main.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class ImageViewFragment$$ViewBinder<T extends ImageViewFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    }

    @Override public void unbind(T target) {
        target.image = null;
    }
}
