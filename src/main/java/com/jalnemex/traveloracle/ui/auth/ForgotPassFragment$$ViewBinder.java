/*
 * Binds the forgot-password layout's email field and button into ForgotPassFragment's
 * package-visible fields through ButterKnife's Finder, and clears both again on unbind.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomEditText;

public class ForgotPassFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.auth.ForgotPassFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // findRequiredView fails with the quoted field name if the id is missing from the inflated
        // layout, and castView then requires the view to be a CustomEditText.
        view = (View) finder.findRequiredView(source, R.id.username_edit, "field 'recoverPass'");
        target.recoverPass = (CustomEditText) finder.castView(view, R.id.username_edit, "field 'recoverPass'");
        view = (View) finder.findRequiredView(source, R.id.forgotButton, "field 'button'");
        target.button = view;
    }

    @Override
    public void unbind(T target) {
        // Nulling both fields drops the fragment's references to views that are no longer bound.
        target.recoverPass = null;
        target.button = null;
    }
}
