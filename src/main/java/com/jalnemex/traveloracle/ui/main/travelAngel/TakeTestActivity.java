/*
 * Runs a course test one question at a time. checkBundle reads the course id and collects the
 * question ids from the default Realm in stored order. The container starts with the first
 * question, and each goToNextQuestion call advances the counter and swaps in the next fragment.
 * Once the counter passes the last id, the completion fragment is shown. The counter survives
 * recreation through the saved state.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao;
import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.fragments.CourseCompletedFragment;
import com.jalnemex.traveloracle.ui.main.travelAngel.fragments.TakeTestFragment;
import com.jalnemex.traveloracle.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The test of one course: one TakeTestFragment per question in the course's order, then the
 * course's results. Started with IntentUtils.createBundleCourseAndTitle.
 */
public class TakeTestActivity extends BaseTravelAngelActivity {

    private static final String CURRENT_QUESTION_KEY = "CURRENT_QUESTION_KEY";

    private int courseId;
    private String title;
    /**
     * The order of this list sets the order of the questions and decides which question is flagged
     * as the last.
     */
    private final List<Integer> questionIds = new ArrayList<>();
    private int currentQuestion;

    @Override
    protected void checkBundle() {
        courseId = getIntent().getExtras().getInt(IntentUtils.COURSE_ID_KEY);
        title = getIntent().getExtras().getString(IntentUtils.SIMPLE_CONTENT_TITLE, "");

        // Cleared so that a repeated checkBundle does not append the ids a second time.
        questionIds.clear();
        RealmCourseDao course = getRealmDefault().where(RealmCourseDao.class).equalTo("Id", courseId).findFirst();
        // A missing course or question list leaves the list empty, so the first fragment shown is
        // already the completion screen.
        if (course != null && course.getQuestions() != null) {
            for (RealmCourseQuestionDao question : course.getQuestions()) {
                questionIds.add(question.getId());
            }
        }
    }

    @Override
    protected PagerAdapter getAdapterForViewPager() {
        return null;
    }

    @Override
    protected Fragment getFragmentForContainer() {
        // Reset to 0 here; on recreation, activityCreated puts the saved value back when there is
        // one.
        currentQuestion = 0;
        return getFragmentForQuestion(currentQuestion);
    }

    @Override
    protected String getToolbarTitle() {
        return title;
    }

    @Override
    protected void activityCreated(Bundle savedInstanceState) {
        // The question shown is restored with its fragment; its position comes back from here.
        if (savedInstanceState != null) {
            currentQuestion = savedInstanceState.getInt(CURRENT_QUESTION_KEY, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURRENT_QUESTION_KEY, currentQuestion);
    }

    /**
     * Called once the answer to the question is stored.
     */
    public void goToNextQuestion(int questionId) {
        // The counter is first moved to the answered question, so the next one shown is the one
        // after it even if the counter had drifted. An unknown id leaves the counter as it is.
        // Example: with ids [7, 9, 12] and an answer to 9, the index is 1, the counter becomes 2
        // and question 12 is shown.
        int index = questionIds.indexOf(questionId);
        if (index >= 0) {
            currentQuestion = index;
        }
        goToNextQuestion();
    }

    /**
     * Shows the question after the current one, or the results after the last.
     */
    public void goToNextQuestion() {
        currentQuestion++;
        addFragmentInContainer(getFragmentForQuestion(currentQuestion));
    }

    private Fragment getFragmentForQuestion(int index) {
        if (index < questionIds.size()) {
            // The second argument flags the last question; with 3 ids it is true only for index 2.
            return TakeTestFragment.newInstance(questionIds.get(index), index == questionIds.size() - 1);
        }
        // Any index at or past the end, including 0 on an empty list, shows the course results.
        return CourseCompletedFragment.newInstance(courseId);
    }
}
