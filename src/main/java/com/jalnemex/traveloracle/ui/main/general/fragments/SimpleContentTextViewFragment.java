/*
 * Renders the SIMPLE_CONTENT_TEXT argument as HTML in a CustomTextView from the
 * fragment_simple_content layout.
 */
package com.jalnemex.traveloracle.ui.main.general.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.fragments.BaseRealmDefaultFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

public class SimpleContentTextViewFragment extends BaseRealmDefaultFragment {

    private String content;
    CustomTextView textView;



    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // getArguments() must be non-null here; a missing key only leaves the text view as laid
        // out, because of the null check below.
        content = getArguments().getString("SIMPLE_CONTENT_TEXT");

        final View v = inflater.inflate(R.layout.fragment_simple_content, container, false);

        // Binding fills textView, which the setTextHtml call needs.
        ButterKnife.bind(this, v);

        if (content != null) {
            textView.setTextHtml(content);
        }

        return v;
    }


}
