/*
 * Base for the course-flow activities: it exposes the application-wide CourseController and can
 * return to the TravelAngelActivity home screen with optional extras.
 */
package com.jalnemex.traveloracle.ui.main.travelAngel.base;

import android.content.Intent;
import android.os.Bundle;

import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.persistAndControl.CourseController;
import com.jalnemex.traveloracle.ui.base.BaseToolbarRelativeActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.TravelAngelActivity;

public abstract class BaseTravelAngelActivity extends BaseToolbarRelativeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public CourseController getCourseController() {
        // The cast holds only while the application object is a TravelOracleApplication.
        return ((TravelOracleApplication)getApplicationContext()).getCourseController();
    }

    public void goToHomeTravelAngel(Bundle bundle) {
        Intent intent = new Intent(this, TravelAngelActivity.class);
        // CLEAR_TOP finishes the activities above an existing TravelAngelActivity in the task, so
        // course screens are not left on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);

    }

}
