/*
 * Keeps locally stored courses and their answered questions in step with the server.
 * checkAndSyncronizeQuestions gathers every question flagged as not yet synchronized and sends
 * them in one bulk request. On success it clears those flags, then decides from the outcome
 * whether to refetch all courses through fetchAndSaveCourses. That refetch replaces the local
 * course, question and possible-answer tables via clearAndSaveCourses. updateQuestion records a
 * chosen answer together with the flag that marks it for the next sync, and results reach callers
 * through the listener interfaces and SyncCode.
 */
package com.jalnemex.traveloracle.persistAndControl;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer;
import com.jalnemex.traveloracle.backend.responseDao.courseResponse.ResponseCourseDao;
import com.jalnemex.traveloracle.backend.responseDao.courseUpdate.CourseUpdateRequest;
import com.jalnemex.traveloracle.backend.responseDao.courseUpdate.QuestionUpdateRequest;
import com.jalnemex.traveloracle.backend.responseDao.courseUpdate.ResponseCourseUpdate;
import com.jalnemex.traveloracle.utils.Utils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the Context used to open Realm instances and read the user id, and one Gson reused to turn
 * server course lists into JSON for Realm.
 */
public class CourseController {

    private Context context;
    private final Gson gson;

    public CourseController(Context context)
    {
        this.context = context;
        gson = new Gson();
    }

    /**
     * Emits true when no reload is needed and false when the server rejected the update; the
     * subscriber turns that into a SyncCode, fetching all courses first when the value is false or
     * mandatoryReLoad is set. No scheduler is applied to this Observable, so its body, including
     * the blocking network call, runs on the thread that calls this method.
     */
    public void checkAndSyncronizeQuestions(boolean mandatoryReLoad, QuestionsSyncronizedListener listener)
    {
        Observable.create(emitter ->
        {

            Realm realm = Utils.createRealmDefaultInstance(context);

            RealmResults<RealmCourseDao> results = realm.where(RealmCourseDao.class).findAll();

            ArrayList<QuestionUpdateRequest> requests = new ArrayList<>();
            ArrayList<Integer> questionIds = new ArrayList<>();

            // Only courses with at least one question are walked; each question whose
            // not-synchronized flag is set becomes one request carrying its course id and
            // language, and its id is kept in questionIds so the flag can be cleared after the
            // server accepts it.
            for(RealmCourseDao courseDao : results)
            {
                if(courseDao.getQuestions() != null && courseDao.getQuestions().size() > 0)
                {
                    int coursId = courseDao.getId();
                    String lang = courseDao.getLanguage();
                    for(RealmCourseQuestionDao question : courseDao.getQuestions())
                    {
                        if(question.getNotSyncronized())
                        {
                            //create update request
                            QuestionUpdateRequest request = new QuestionUpdateRequest();
                            request.setQuestionId(question.getId());
                            request.setCorrectAnswerId(question.getCorrectAnswerID());//TODO this is added to identify with which question is this response
                            request.setProvidedAnswerId(question.getProvidedAnswerID());
                            request.setCoursId(coursId);
                            request.setLanguage(lang);
                            request.setUserId(AuthUtils.getInstance().getUserIdInt(context));

                            questionIds.add(question.getId());
                            requests.add(request);
                        }
                    }
                }
            }

            // With no pending questions the else branch emits true and no request is made.
            if(requests.size() > 0)
            {
                CourseUpdateRequest courseUpdateRequest = new CourseUpdateRequest();
                courseUpdateRequest.setAllUserProgressRequests(requests);

                Log.d("CourseController", "Sending to server " + requests.size());

                Response<ResponseCourseUpdate> responseServer;
                try
                {
                    // A synchronous call; an IOException such as a lost connection emits true, so
                    // the caller reports SUCCESS unless a reload was forced, and the questions
                    // stay flagged.
                    responseServer = new TravelRestClient().courseUpdateBuldSync(courseUpdateRequest);
                }
                catch (IOException ignored)
                {
                    realm.close();
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }

                if(responseServer != null)
                {
                    if (responseServer.isSuccessful()) {
                        // Both the HTTP status and the success field of the body must hold before
                        // local flags are cleared; success false in the body emits false, which
                        // leads to a full course refetch.
                        if (responseServer.body().isSuccess()) {

                            // Each id gets its own queued transaction that looks the question up
                            // again inside the background realm, because Realm objects from this
                            // instance cannot be used on that thread; an id no longer present is
                            // skipped.
                            for (int questionId : questionIds) {
                                //found locally and update record to syncronized
                                realm.executeTransactionAsync(bgRealm -> {
                                    RealmCourseQuestionDao question = bgRealm.where(RealmCourseQuestionDao.class).equalTo("id", questionId).findFirst();
                                    if (question != null)
                                        question.setNotSyncronized(false);
                                });
                            }
                            realm.close();
                            emitter.onNext(true);
                            emitter.onComplete();
                            return;
                        } else {//success false
                            //Server side error
                            realm.close();
                            emitter.onNext(false);
                            emitter.onComplete();
                            return;
                        }
                    }
                    else if(responseServer.code() == 400)//client side error
                    {
                        realm.close();
                        emitter.onNext(false);
                        emitter.onComplete();
                        return;
                    }
                    else
                    {
                        realm.close();
                        emitter.onNext(true);
                        emitter.onComplete();
                        return;
                    }
                }
                else
                {
                    //TODO what on User side error
                    realm.close();
                    // A null response is handled like a network failure: true is emitted and the
                    // flags stay set.
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
            }
            else
            {
                realm.close();
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
        })
        .subscribe(success ->
        {
            // Worked case: the server answers 400 and mandatoryReLoad is false, so success is
            // false and courses are refetched; a saved refetch reports RELOAD_UI, a failed one
            // FAIL.
            if(!(boolean)success || mandatoryReLoad)// on failure or forced reload fetch courses from server
            {
                fetchAndSaveCourses(requestSuccess ->{

                    if((boolean)requestSuccess)
                        listener.onSyncronizedFinished(SyncCode.RELOAD_UI);
                    else
                        listener.onSyncronizedFinished(SyncCode.FAIL);
                });
            }
            else
                listener.onSyncronizedFinished(SyncCode.SUCCESS);
        }, throwable ->
        {
            // Any exception thrown inside the emitter, such as one from the Realm queries, ends in
            // FAIL without a refetch.
            listener.onSyncronizedFinished(SyncCode.FAIL);
        });
    }

    //fetch courses from server and save them locally
    private void fetchAndSaveCourses(final CoursesGotListener listener)
    {
        // Retrofit's asynchronous call ends in onResponse or onFailure; a non-2xx status, a null
        // body and a transport failure all report false.
        new TravelRestClient().getCourses(AuthUtils.getInstance().getUserId(context), new Callback<ArrayList<ResponseCourseDao>>()
        {
            @Override
            public void onResponse(Call<ArrayList<ResponseCourseDao>> call, final Response<ArrayList<ResponseCourseDao>> response)
            {
                if(response.isSuccessful() && response.body() != null)
                {
                    //save to DB and callback on ui Thread
                    Observable.create(emmiter ->
                    {
                        // clearAndSaveCourses runs on the thread that delivered the Retrofit
                        // response; only the listener call is moved to the main thread.
                        emmiter.onNext(clearAndSaveCourses(response.body()));
                        emmiter.onComplete();
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(saveSuccess ->
                    {
                        listener.onRequestFinished((boolean)saveSuccess);
                    }, Throwable::printStackTrace);
                }
                else
                    listener.onRequestFinished(false);
            }

            @Override
            public void onFailure(Call<ArrayList<ResponseCourseDao>> call, Throwable t)
            {
                listener.onRequestFinished(false);
            }
        });
    }

    /**
     * Replaces all three local tables with the given courses in one queued background transaction,
     * deleting possible answers and questions before the courses that hold them and then inserting
     * the new list from its Gson JSON form. A null or empty list leaves stored data untouched. The
     * method returns true on every path, including an empty list and a caught
     * IllegalStateException.
     */
    public boolean clearAndSaveCourses(ArrayList<ResponseCourseDao> courses)
    {
        try
        {
            Realm realm = Utils.createRealmDefaultInstance(context);
            if(courses != null && courses.size() > 0)
            {
                realm.executeTransactionAsync(bgRealm ->
                {
                    //delete all local data
                    bgRealm.delete(RealmStringPossibleAnswer.class);
                    bgRealm.delete(RealmCourseQuestionDao.class);
                    bgRealm.delete(RealmCourseDao.class);

                    //save all news
                    String data = gson.toJson(courses);
                    // createAllFromJson builds the nested Realm objects from the JSON, so the
                    // response field names must match the Realm model fields.
                    bgRealm.createAllFromJson(RealmCourseDao.class, data);
                });
            }
            realm.close();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Sets the chosen answer and the not-synchronized flag on the question with this id in a
     * queued background transaction; passing true marks it for the next
     * checkAndSyncronizeQuestions. The listener runs on the main thread once the transaction is
     * queued, not once it is committed.
     */
    public void updateQuestion(final int questionId, final int chosenAnswerID, final boolean notSynchronized, UpdateListener listener)
    {
        Observable.create(emitter ->
        {
            Realm realm = Utils.createRealmDefaultInstance(context);
            realm.executeTransactionAsync(bgRealm ->
            {
                RealmCourseQuestionDao question = bgRealm.where(RealmCourseQuestionDao.class).equalTo("id", questionId).findFirst();
                question.setProvidedAnswerID(chosenAnswerID);
                question.setNotSyncronized(notSynchronized);
            });
            realm.close();
            emitter.onNext(true);
            emitter.onComplete();
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(success ->{
            listener.onUpdateDone();
        });
    }

    private interface CoursesGotListener{
        void onRequestFinished(boolean success);
    }
    public interface QuestionsSyncronizedListener{
        void onSyncronizedFinished(SyncCode syncCode);
    }
    public interface UpdateListener{
        void onUpdateDone();
    }

    /**
     * SUCCESS means pending answers were sent or none needed sending, RELOAD_UI means courses were
     * refetched and saved, FAIL means the sync or the refetch failed.
     */
    public enum SyncCode{
        SUCCESS,FAIL, RELOAD_UI
    }
}
