/*
 * Shows the legal page with terms and privacy links plus an optional translation disclaimer entry.
 * Each terms or privacy tap resolves a URL in the same order: first the custom URL from the stored
 * login data, then the cobrand's URL when this is a cobrand app, then a built-in default. The
 * resolved URL opens in an ACTION_VIEW intent. The translation disclaimer entry is shown only when
 * Utils.isTravelOracle is true, and it opens DoubleTextContentActivity with a title and two text
 * paragraphs.
 */
package com.jalnemex.traveloracle.ui.main.settings.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmPrivateFragment;
import com.jalnemex.traveloracle.ui.main.general.DoubleTextContentActivity;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.Utils;

public class LegalFragment extends BaseRealmPrivateFragment {

    View termsText;
    View privacyText;
    View translateText;

    public static LegalFragment newInstance() {
        LegalFragment fragment = new LegalFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_legal, container, false);
        ButterKnife.bind(this, view);

        // When the check is false the view is GONE, so its click listener is attached but cannot
        // be reached.
        if (Utils.isTravelOracle()) {
            translateText.setVisibility(View.VISIBLE);
        } else {
            translateText.setVisibility(View.GONE);
        }

        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoTermsAndConditions();
            }
        });

        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoPrivacyPolicy();
            }
        });

        translateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToTranslateDisclame();
            }
        });

        return view;
    }

    private void gotoTermsAndConditions() {
        // Resolution order, for example: with no custom URL in the login data and a cobrand app,
        // the cobrand terms URL is used. With neither, the built-in default is used.
        String url = AuthUtils.getInstance().getLoginData(getContext()).getCustomTermsOfUseURL();

        // Only null triggers the fallback; a non-null empty custom URL is passed to Uri.parse
        // unchanged.
        if (url == null) {
            if (CobrandSwissKnife.getInstance().isCobrandApp()) {
                url = CobrandSwissKnife.getInstance().getCobrandData(getContext()).getTermsUrl();
            } else {
                url = "https://legal.example/terms-of-use";
            }
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    private void gotoPrivacyPolicy() {
        String url = AuthUtils.getInstance().getLoginData(getContext()).getCustomPrivacyPolicyURL();

        // Same fallback order as for terms, but it reads the privacy URL fields.
        if (url == null) {
            if (CobrandSwissKnife.getInstance().isCobrandApp()) {
                url = CobrandSwissKnife.getInstance().getCobrandData(getContext()).getPrivacyUrl();
            } else {
                url = "https://legal.example/privacy";
            }
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    private void goToTranslateDisclame() {
        // The bundle carries the title and both paragraph strings for DoubleTextContentActivity to
        // display.
        Bundle bundle = IntentUtils.createBundleForDoubleTextContent(getString(R.string.translation_disclaime),
                getString(R.string.translation_disclaime_text_p1), getString(R.string.translation_disclaime_text_p2));

        startActivityAnimated(DoubleTextContentActivity.class, false, 0, bundle);
    }
}
