/*
 * Attaches TravelAngelFragment's five view fields to views in its layout and clears them again.
 * bind requires every id to be present and fails with the quoted field text if one is missing.
 * Only realmRecyclerView is cast; the other four are kept as plain View. unbind nulls all five so
 * the fragment lets go of its views.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class TravelAngelFragment$$ViewBinder<T extends com.jalnemex.traveloracle.ui.main.travelAngel.fragments.TravelAngelFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.realm_recycler_view, "field 'realmRecyclerView'");
    target.realmRecyclerView = finder.castView(view, R.id.realm_recycler_view, "field 'realmRecyclerView'");
    view = finder.findRequiredView(source, R.id.download_button, "field 'downloadButton'");
    // castView is not used here because the field is declared as View.
    target.downloadButton = view;
    view = finder.findRequiredView(source, R.id.info_text, "field 'infoText'");
    target.infoText = view;
    view = finder.findRequiredView(source, R.id.email_certificate, "field 'emailCertificate'");
    target.emailCertificate = view;
    view = finder.findRequiredView(source, R.id.email_certificate_padding, "field 'emailCertificatePadding'");
    target.emailCertificatePadding = view;
  }

  @Override
  public void unbind(T target) {
    target.realmRecyclerView = null;
    target.downloadButton = null;
    target.infoText = null;
    target.emailCertificate = null;
    target.emailCertificatePadding = null;
  }
}
