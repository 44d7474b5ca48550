/*
 * Shows HTML passed as the SIMPLE_CONTENT_TEXT argument in a WebView after running it through
 * Translator. onCreateView saves the HTML, shows progress and starts the translation. The
 * translated text is wrapped in an HTML page, marked right-to-left when the locale string is "ar",
 * and loaded on the main thread, where the progress is hidden.
 */
package com.jalnemex.traveloracle.ui.main.general.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.utils.translation.Translator;

import org.jsoup.nodes.Document;

public class SimpleContentFragment extends BaseRealmDefaultFragment {

    private String htmlContent;

    private Document document;

    WebView webView;



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // getArguments() must not be null here; the HTML is kept in a field because the
        // translation callback reads it later.
        htmlContent = getArguments().getString("SIMPLE_CONTENT_TEXT");

        final View v = inflater.inflate(R.layout.fragment_simple_content_webview, container, false);

        ButterKnife.bind(this, v);
        showProgress();

        translate();

        return v;
    }

    private void translate(){
        // Posting to the calling thread's looper defers the translation until onCreateView has
        // returned.
        Handler handler = new Handler(Looper.myLooper());
        handler.post(() -> {

            Translator translator = new Translator();
            translator.translateHtml(htmlContent, requireContext(), text -> {

                // The view work is posted to the main looper, so it runs on the UI thread
                // whichever thread delivers the translated text.
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() ->{
                    // Once the screen is left, the view is gone and nothing is shown.
                    if (!isAdded()) return;

                    // Only the locale string "ar" adds the RTL direction; every other locale
                    // leaves the html tag with no attribute.
                    String arabDir = getString(R.string.locale).equals("ar") ? "dir=\"RTL\"" : "";

                    String htmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html " + arabDir + ">" +
                            "<head>" +
                            "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                            "<head>" +
                            "<body>";
                    String endString = "</body></html>";
                    String finalText = htmlHeader + text + endString;

                    hideProgress();
                    webView.loadData(finalText, "text/html; charset=utf-8", "UTF-8");

                });
                return null;
            });

        });

    }


}
