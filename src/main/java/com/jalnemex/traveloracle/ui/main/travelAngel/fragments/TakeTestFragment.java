/*
 * Shows one test question as a single-choice list of check boxes and saves the chosen answer.
 * newInstance puts the question id and a last-question flag into the arguments. onCreateView reads
 * them back, loads the question from Realm and adds one check box per possible answer, each tagged
 * with its answer index. One shared listener keeps at most one box checked and recolours the next
 * button. A press sends the checked index to the course controller and then asks TakeTestActivity
 * for the next question. A question with no possible answers is skipped at once.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.persistAndControl.CourseController;
import com.jalnemex.traveloracle.ui.main.travelAngel.TakeTestActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.base.BaseTravelAngelFragment;
import com.jalnemex.traveloracle.ui.widgets.CustomTextView;
import com.jalnemex.traveloracle.utils.Utils;

import java.util.ArrayList;

public class TakeTestFragment extends BaseTravelAngelFragment {

    /**
     * These three fields are set by ButterKnife.bind from R.id.title, R.id.next and
     * R.id.checkbox_container, and are null after unbind.
     */
    CustomTextView titleText;
    CustomTextView nextButton;
    LinearLayout checkboxContainer;

    private int questionId;
    private boolean lastQuestion;
    /**
     * The boxes are kept in answer order, so box i carries tag i; initQuestion replaces the list
     * each time the view is built.
     */
    private ArrayList<CheckBox> listCheckbox = new ArrayList<>();
    /**
     * validateAndGoNext reads the id of this question when it saves the answer.
     */
    private RealmCourseQuestionDao questionDao;

    /**
     * The two keys written here must match the ones onCreateView reads back.
     */
    public static TakeTestFragment newInstance(int id, boolean lastQuestion){
        TakeTestFragment fragment = new TakeTestFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("QUESTION_ID_KEY", id);
        bundle.putBoolean("LAST_QUESTION", lastQuestion);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The values come from the arguments rather than fields, so they are still there after the
        // fragment is re-created.
        questionId = getArguments().getInt("QUESTION_ID_KEY");
        lastQuestion = getArguments().getBoolean("LAST_QUESTION");

        View view = inflater.inflate(R.layout.frament_take_test, container, false);
        ButterKnife.bind(this, view);

        // On the last question the button reads finish, but a click still goes through
        // validateAndGoNext.
        if(lastQuestion)
            nextButton.setText(getString(R.string.finish));

         // The question is looked up by field "id"; if no row matches, the host activity is
         // finished.
         questionDao = getRealm().where(RealmCourseQuestionDao.class).equalTo("id", questionId).findFirst();

        if(questionDao != null){
            initQuestion(questionDao);

        }else{
            getActivity().finish();
        }

        // No box is checked yet, so the button starts with the 1.2f colour variant.
        updateNextButton();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndGoNext();
            }
        });

        return view;
    }

    /**
     * With zero possible answers, goToNextQuestion moves the activity on without waiting for an
     * answer.
     */
    private void initQuestion(RealmCourseQuestionDao questionDao){
        titleText.setText(questionDao.getDescription());

        listCheckbox = new ArrayList<>();

        if(questionDao.getPossibleAnswers().size() > 0) {
            for (int i = 0; i < questionDao.getPossibleAnswers().size(); i++) {
                addPossible(questionDao.getPossibleAnswers().get(i), i);
            }
        }else{
            goToNextQuestion();
        }
    }

    /**
     * The box is inflated with no parent and added to both listCheckbox and the container. Its tag
     * is the index that will later be saved; for example, the third answer gets tag 2.
     */
    private void addPossible(RealmStringPossibleAnswer possible, int answerIndex){
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CheckBox checkBox  = (CheckBox) inflater.inflate(R.layout.possible_answer_checkbox, null);
        checkBox.setTag(answerIndex);
        checkBox.setText(possible.getVal());
        checkBox.setOnCheckedChangeListener(checkedChangeListener);
        listCheckbox.add(checkBox);

        checkboxContainer.addView(checkBox);
    }

    /**
     * If any box is checked, the button gets the cobrand solid button colour passed through
     * manipulateColor with 1f; with none checked it uses 1.2f.
     */
    private void updateNextButton(){
        int total = 0;

        for(CheckBox checkBox : listCheckbox){
            if(checkBox.isChecked()){
                total++;
            }
        }

        if(total > 0){
            nextButton.setBackgroundColor(CobrandSwissKnife.getInstance().manipulateColor(Utils.parseColor(CobrandSwissKnife.getInstance().getCobrandData(getContext()).getSolidButtonBackgroundColor()),1f));

        }else{
            nextButton.setBackgroundColor(CobrandSwissKnife.getInstance().manipulateColor(Utils.parseColor(CobrandSwissKnife.getInstance().getCobrandData(getContext()).getSolidButtonBackgroundColor()),1.2f));
        }
    }

    /**
     * Each box whose tag differs from index is unchecked. A box that was checked then fires the
     * listener with isChecked false, which only recolours the button.
     */
    private void uncheckOthers(int index){
        for(CheckBox checkBox : listCheckbox){
            int checkBoxId = (int) checkBox.getTag();

            if(index != checkBoxId){
                checkBox.setChecked(false);
            }
        }
    }

    /**
     * pos takes the tag of the checked box; with none checked it stays -1 and a toast asks for an
     * answer.
     */
    private void validateAndGoNext(){
        int pos = -1;

        for(CheckBox checkBox : listCheckbox){
            if(checkBox.isChecked()){
                pos = (int) checkBox.getTag();
            }
        }

        if(pos >= 0){
            // Navigation waits for onUpdateDone, so the next question opens only after the
            // controller reports the update done.
            getCourseController().updateQuestion(questionDao.getId(), pos, true, new CourseController.UpdateListener() {
                @Override
                public void onUpdateDone() {
                    ((TakeTestActivity)getActivity()).goToNextQuestion(questionId);
                }
            });
        }else{
            Toast.makeText(getContext(), getString(R.string.please_provide_answer), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * This is used only for questions with no answers, and unlike the click path it passes no
     * question id.
     */
    private void goToNextQuestion(){
        ((TakeTestActivity)getActivity()).goToNextQuestion();
    }

    /**
     * One listener is shared by all boxes: checking a box clears the others by tag, and every
     * change recolours the button.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int tag = (int) buttonView.getTag();
            if(isChecked) {
                uncheckOthers(tag);
            }

            updateNextButton();
        }
    };
}
