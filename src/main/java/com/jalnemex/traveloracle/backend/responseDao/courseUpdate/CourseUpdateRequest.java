/*
 * Wraps a list of QuestionUpdateRequest entries in one request object; the getter returns the
 * stored list itself, and it is null until the setter runs.
 */
package com.jalnemex.traveloracle.backend.responseDao.courseUpdate;

import java.util.ArrayList;

public class CourseUpdateRequest {
    private ArrayList<QuestionUpdateRequest> AllUserProgressRequests;

    public ArrayList<QuestionUpdateRequest> getAllUserProgressRequests() {
        return AllUserProgressRequests;
    }

    public void setAllUserProgressRequests(ArrayList<QuestionUpdateRequest> allUserProgressRequests) {
        AllUserProgressRequests = allUserProgressRequests;
    }

}
