/*
 * Shows the test result of one course: it reads the course by id from Realm and counts the
 * questions whose provided answer id equals the correct one. It fills the answered, correct,
 * incorrect and success percentage texts, and its continue button returns to the travel angel home
 * screen.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao;
import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;

public class CourseCompletedFragment extends BaseTravelAngelFragment {

    private int courseId;
    private RealmCourseDao course;

    /**
     * Package-private so the generated view binder can assign them.
     */
    CustomTextView answeredText;
    CustomTextView correctText;
    CustomTextView incorrectText;
    CustomTextView successText;

    CustomTextView continueCourse;

    /**
     * The id travels in the arguments so it survives fragment recreation.
     */
    public static CourseCompletedFragment newInstance(int courseId){
        CourseCompletedFragment newFragment = new CourseCompletedFragment();
        Bundle args = new Bundle();
        args.putInt("COURSE_ID_KEY", courseId);
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        courseId = getArguments().getInt("COURSE_ID_KEY");

        View rootView= inflater.inflate(R.layout.fragment_course_completed, container, false);

        // Must run before any text is set, since the view fields are null until bound.
        ButterKnife.bind(this, rootView);

        course = getRealm().where(RealmCourseDao.class).equalTo("Id",courseId).findFirst();
        // If no course has this id, the texts keep their layout defaults while the continue button
        // is still wired.
        if (course!=null) {

            int correct = 0;
            int incorrect = 0;
            int success = 0;

            // The guard avoids dividing by zero when a course has no questions; success then stays
            // 0.
            if (course.getQuestions().size() > 0) {
                for (RealmCourseQuestionDao question : course.getQuestions()) {
                    if (question.getProvidedAnswerID() == question.getCorrectAnswerID()) {
                        correct++;
                    } else {
                        incorrect++;
                    }
                }
                // Integer division rounds down, e.g. 2 correct of 3 gives 200 / 3 = 66.
                success = correct * 100 / course.getQuestions().size();
            }

            answeredText.setText(getString(R.string.answered_text, course.getQuestions().size()));
            correctText.setText(getString(R.string.correct_text, correct));
            incorrectText.setText(getString(R.string.incorrect_text, incorrect));
            successText.setText(getString(R.string.success_text, success) + "%");
        }

        continueCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseTravelAngelActivity) getActivity()).goToHomeTravelAngel(null);
            }
        });

        return rootView;
    }
}
