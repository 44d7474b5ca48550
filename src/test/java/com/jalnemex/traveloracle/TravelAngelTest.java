/*
 * Robolectric tests of the course screens and their syncing. The first test opens the courses from
 * the advice menu, simulates the video downloads, plays a video, and answers both tests. It then
 * checks the progress subtitle and the certificate emails, which are read from the backend stub's
 * shared JSON state. Another test makes the screen delete videos of an older course language while
 * leaving the user's own films. The last drives CourseController through three backend cases:
 * down, back up, and refusing the batch. Each read of the stub's state is done while holding its
 * lock.
 */
package com.jalnemex.traveloracle;

import static com.jalnemex.traveloracle.SafetyAdviceTest.click;
import static com.jalnemex.traveloracle.SafetyAdviceTest.findText;
import static com.jalnemex.traveloracle.SafetyAdviceTest.openTile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao;
import com.jalnemex.traveloracle.persistAndControl.CourseController;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.safety.SafetyAdviceActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.CourseFirstScreenActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.TakeTestActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.TravelAngelActivity;
import com.jalnemex.traveloracle.ui.main.travelAngel.VideoPlayerFullscreenActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicReference;

import backendstub.BackendStub;
import io.realm.Realm;

public class TravelAngelTest extends AppTestBase {

    /**
     * Used both to log in and as the address the certificate mail must go to.
     */
    private static final String ANNA = "anna.traveller@example.com";

    @Test
    public void coursesVideoTestResultsAndCertificateFromTheAdviceMenu() throws Exception {
        // Granted up front because the videos are saved to external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = reachHome(ANNA, "Travel2024!");
        openTile(home, home.getString(R.string.pre_trip_advice));
        SafetyAdviceActivity advice = follow(SafetyAdviceActivity.class);
        // The item is taken from the toolbar's menu and passed straight to onOptionsItemSelected,
        // so the test does not need a menu click.
        MenuItem travelAngel = ((Toolbar) advice.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_travel_angel);
        assertNotNull(travelAngel);
        advice.onOptionsItemSelected(travelAngel);
        TravelAngelActivity courses = follow(TravelAngelActivity.class);
        waitUntil("the courses", () -> findText(courses, "Health on the road") != null);
        // Nothing is answered yet, so the count reads 0 of 2 courses.
        assertEquals(courses.getString(R.string.modules_complete) + " 0/2", subtitle(courses));

        // Offline mode: yes downloads both videos.
        AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both queued requests, one video per course, must be fetched.
        assertEquals(2, runDownloads());

        click(courses, "Travel safety basics");
        CourseFirstScreenActivity first = follow(CourseFirstScreenActivity.class);
        first.findViewById(R.id.play_video).performClick();
        VideoPlayerFullscreenActivity player = follow(VideoPlayerFullscreenActivity.class);
        VideoView video = findVideoView(player.getWindow().getDecorView());
        // The player gets the downloaded local file, named after the video number and the "en"
        // course language, not a remote address.
        assertEquals(new File(app.getExternalFilesDir("TravelOracle"), "Video-1-en").getPath(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        first.findViewById(R.id.take_test).performClick();
        // One choice is right and one is wrong, so 1 correct out of 2 gives 50%.
        Activity results = takeTest("Use a taxi from the hotel", "Nowhere");
        assertEquals(results.getString(R.string.success_text, 50) + "%", text(results, R.id.success_text));
        assertEquals(results.getString(R.string.correct_text, 1), text(results, R.id.correct_text));
        assertEquals(results.getString(R.string.incorrect_text, 1), text(results, R.id.incorrect_text));
        results.findViewById(R.id.continueCourse).performClick();
        TravelAngelActivity afterFirst = follow(TravelAngelActivity.class);
        waitUntil("module 1 complete", () -> (afterFirst.getString(R.string.modules_complete) + " 1/2").equals(subtitle(afterFirst)));

        click(afterFirst, "Health on the road");
        follow(CourseFirstScreenActivity.class).findViewById(R.id.take_test).performClick();
        takeTest("Bottled water", "Insect repellent").findViewById(R.id.continueCourse).performClick();
        // The controller is kept so the screen can be destroyed while a request is still open.
        ActivityController<TravelAngelActivity> doneScreen = followController(TravelAngelActivity.class);
        TravelAngelActivity done = doneScreen.get();
        waitUntil("all modules complete", () -> (done.getString(R.string.modules_complete) + " 2/2").equals(subtitle(done)));
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // Two answers per course over two courses makes four stored answers.
            assertEquals(4, state.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("CourseAnswers").size());
        }

        done.findViewById(R.id.email_certificate).performClick();
        waitUntil("the certificate sent", () -> {
            // While the latest dialog is still the offline one there is no message to read, so the
            // wait goes on until a newer dialog shows the sent text.
            TextView message = ShadowDialog.getLatestDialog() == offline ? null : ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && done.getString(R.string.certificate_sent).equals(message.getText().toString());
        });
        synchronized (state) {
            JsonArray outbox = state.getAsJsonArray("outbox");
            assertEquals(ANNA, outbox.get(outbox.size() - 1).getAsJsonObject().get("to").getAsString());
        }

        // Sent again, but the screen is left before the answer comes: the answer shows nothing.
        int mails = outbox(state);
        done.findViewById(R.id.email_certificate).performClick();
        doneScreen.pause().stop().destroy();
        waitUntil("the second mail", () -> outbox(state) == mails + 1);
        // The extra second lets the late answer arrive after the screen has been destroyed. The
        // test passes as long as nothing fails in that time.
        long answered = System.currentTimeMillis() + 1000;
        waitUntil("the answer", () -> System.currentTimeMillis() > answered);
    }

    /** Courses now in another language than the downloaded videos: the old videos go, the user's own films stay. */
    @Test
    public void aNewCourseLanguageDeletesTheOldVideosOnly() throws Exception {
        storeLogin(ANNA, "Travel2024!");
        // The first sync, with reload on, loads the courses and asks for the screen to reload.
        assertEquals(CourseController.SyncCode.RELOAD_UI, sync(app.getCourseController(), true));
        File oldVideo = new File(app.getExternalFilesDir("TravelOracle"), "Video-1-de");
        File film = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "holiday.mp4");
        for (File file : new File[] {oldVideo, film}) {
            file.getParentFile().mkdirs();
            // createNewFile returns true only when it makes the file, which shows that neither
            // file existed before.
            assertTrue(file.createNewFile());
        }
        SharedPrefUtil.savePreferences(app, "KEY_ASKED_FOR_VIDEOS", "YES");
        // Makes the app believe videos were already accepted and downloaded in German.
        SharedPrefUtil.savePreferences(app, "KEY_LANGUAGE_FOR_VIDEOS", "de");
        start(TravelAngelActivity.class, new Intent(app, TravelAngelActivity.class));
        waitUntil("the old video deleted", () -> !oldVideo.exists());
        // The film in the public Movies folder is outside the app's video folder and must survive.
        assertTrue(film.exists());
    }

    /**
     * Reads the outbox size under the stub's lock, since the stub may be changing the state at the
     * same time.
     */
    private static int outbox(JsonObject state) {
        synchronized (state) {
            return state.getAsJsonArray("outbox").size();
        }
    }

    @Test
    public void pendingAnswersGoInOneBatchStayOnFailureAndARejectionReloadsTheCourses() throws Exception {
        storeLogin(ANNA, "Travel2024!");
        CourseController controller = app.getCourseController();
        assertEquals(CourseController.SyncCode.RELOAD_UI, sync(controller, true));
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        // Two courses are stored after the first sync.
        assertEquals(2, realm.where(RealmCourseDao.class).count());

        // Backend down: the stored answer stays pending.
        answer(controller, 11, 1);
        BackendStub.stop();
        // The sync still reports SUCCESS, but the flag below shows the answer was not sent.
        assertEquals(CourseController.SyncCode.SUCCESS, sync(controller, false));
        assertEquals(1, realm.where(RealmCourseQuestionDao.class).equalTo("NotSyncronized", true).count());
        BackendStub.start(BackendStub.DEFAULT_PORT);
        // The login is stored again after the stub is restarted on its default port.
        storeLogin(ANNA, "Travel2024!");

        // Back up: the pending answers go up in one call and their flags clear.
        answer(controller, 12, 0);
        assertEquals(CourseController.SyncCode.SUCCESS, sync(controller, false));
        waitUntil("flags cleared", () -> realm.where(RealmCourseQuestionDao.class).equalTo("NotSyncronized", true).count() == 0);
        JsonObject state = BackendStub.state();
        synchronized (state) {
            // Questions 11 and 12 are now stored on the server, one answer each.
            assertEquals(2, state.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("CourseAnswers").size());
        }

        answer(controller, 21, 2);
        // The server no longer knows question 21: the batch is refused and the server's courses replace the local ones.
        synchronized (state) {
            // This removes the first question of the second course from the server's copy.
            state.getAsJsonArray("courses").get(1).getAsJsonObject().getAsJsonArray("Questions").remove(0);
        }
        assertEquals(CourseController.SyncCode.RELOAD_UI, sync(controller, false));
        waitUntil("the server's courses", () -> realm.where(RealmCourseQuestionDao.class).equalTo("id", 21).count() == 0);
        assertEquals(0, realm.where(RealmCourseQuestionDao.class).equalTo("NotSyncronized", true).count());
        // Course 1 has both of its questions answered, so it counts as completed. Course 2's
        // answer was dropped with the refused batch, so it does not.
        assertTrue(realm.where(RealmCourseDao.class).equalTo("Id", 1).findFirst().isCompleted());
        assertFalse(realm.where(RealmCourseDao.class).equalTo("Id", 2).findFirst().isCompleted());
        realm.close();
    }

    /** Answers the questions of the test that was just started, one choice each, and returns the activity showing the results. */
    private Activity takeTest(String... choices) {
        // The results are shown in the test activity itself, so the same activity is returned.
        TakeTestActivity test = follow(TakeTestActivity.class);
        for (String choice : choices) {
            waitUntil(choice, () -> findText(test, choice) != null);
            findText(test, choice).performClick();
            test.findViewById(R.id.next).performClick();
        }
        waitUntil("the results", () -> test.findViewById(R.id.success_text) != null);
        return test;
    }

    /**
     * Depth-first search that returns the first VideoView found, or null.
     */
    private static VideoView findVideoView(View view) {
        if (view instanceof VideoView) return (VideoView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = findVideoView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String subtitle(Activity activity) {
        return text(activity, R.id.subtitle_text);
    }

    /**
     * Throws if the id is missing or does not belong to a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Does what the system's download service does (it is not there under Robolectric): fetches each queued request into its destination. */
    private int runDownloads() throws Exception {
        // Walks every queued request through a cursor, copies its URI's stream into its
        // destination, and marks it successful so the app sees the download as done.
        // REPLACE_EXISTING lets a file already at the destination be overwritten. Returns how many
        // requests were handled.
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(manager);
        int count = 0;
        try (Cursor cursor = manager.query(new DownloadManager.Query())) {
            while (cursor.moveToNext()) {
                DownloadManager.Request request = shadow.getRequest(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
                File destination = new File(shadowOf(request).getDestination().getPath());
                destination.getParentFile().mkdirs();
                try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                    Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                count++;
            }
        }
        return count;
    }

    /**
     * Stores one answer through the controller and blocks until its completion callback has run.
     */
    private static void answer(CourseController controller, int questionId, int choice) {
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        controller.updateQuestion(questionId, choice, true, () -> done.set(true));
        waitUntil("answer stored", done::get);
    }

    /**
     * Runs one sync and blocks until the callback hands back a non-null code, which it then
     * returns.
     */
    private static CourseController.SyncCode sync(CourseController controller, boolean reload) {
        AtomicReference<CourseController.SyncCode> code = new AtomicReference<>();
        controller.checkAndSyncronizeQuestions(reload, code::set);
        waitUntil("the sync", () -> code.get() != null);
        return code.get();
    }
}
