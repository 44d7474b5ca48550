/*
 * Shows two strings from the fragment arguments in the two text views of the
 * fragment_double_text_content layout.
 */
package com.jalnemex.traveloracle.ui.main.general.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;

public class DoubleTextContentFragment extends BaseFragment {

	TextView text1;

	TextView text2;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_double_text_content, container, false);
		// Binding must come before the setText calls, since it is what fills text1 and text2.
		ButterKnife.bind(this, v);


		// Without arguments, the views keep their layout text; a missing key gives null, which
		// leaves that view empty.
		if (getArguments() != null) {
			text1.setText(getArguments().getString("SIMPLE_CONTENT_TEXT"));
			text2.setText(getArguments().getString("SIMPLE_CONTENT_TEXT2"));
		}

		return v;
	}
}
