/*
 * Wires the five views of the course completed layout into CourseCompletedFragment's
 * package-private fields when ButterKnife.bind runs, and clears them in unbind. findRequiredView
 * fails with the quoted field name if an id is missing from the inflated layout, and castView
 * turns each view into the field's type.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

public class CourseCompletedFragment$$ViewBinder<T extends CourseCompletedFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.answered_text, "field 'answeredText'");
        target.answeredText = finder.castView(view, R.id.answered_text, "field 'answeredText'");
        view = finder.findRequiredView(source, R.id.correct_text, "field 'correctText'");
        target.correctText = finder.castView(view, R.id.correct_text, "field 'correctText'");
        view = finder.findRequiredView(source, R.id.incorrect_text, "field 'incorrectText'");
        target.incorrectText = finder.castView(view, R.id.incorrect_text, "field 'incorrectText'");
        view = finder.findRequiredView(source, R.id.success_text, "field 'successText'");
        target.successText = finder.castView(view, R.id.success_text, "field 'successText'");
        view = finder.findRequiredView(source, R.id.continueCourse, "field 'continueCourse'");
        target.continueCourse = finder.castView(view, R.id.continueCourse, "field 'continueCourse'");
    }

    /**
     * Nulls every bound field so the fragment keeps no views once its layout is gone.
     */
    @Override public void unbind(T target) {
        target.answeredText = null;
        target.correctText = null;
        target.incorrectText = null;
        target.successText = null;
        target.continueCourse = null;
    }
}
