/*
 * Binds the terms, privacy and translation text views into LegalFragment, and clears all three
 * fields on unbind.
 */
package com.jalnemex.traveloracle.ui.main.settings.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class LegalFragment$$ViewBinder<T extends LegalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.terms_text, "field 'termsText'");
    target.termsText = (View) view;
    view = finder.findRequiredView(source, R.id.privacy_text, "field 'privacyText'");
    target.privacyText = (View) view;
    view = finder.findRequiredView(source, R.id.translate_text, "field 'translateText'");
    target.translateText = (View) view;
  }

  @Override public void unbind(T target) {
    target.termsText = null;
    target.privacyText = null;
    target.translateText = null;
  }
}
