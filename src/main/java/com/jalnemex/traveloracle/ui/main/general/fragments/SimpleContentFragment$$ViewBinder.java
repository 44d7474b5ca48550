/*
 * Stores the required view with id webview in the fragment's webView field, failing with a message
 * naming the field if the view is absent; unbind nulls the field again.
 */
package com.jalnemex.traveloracle.ui.main.general.fragments;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;

public class SimpleContentFragment$$ViewBinder<T extends SimpleContentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
