/*
 * Exercises the messages screen for a logged-in password account: the feed of three backend
 * messages, search and the unread filter, calling and composing through the contact tools, and the
 * limits on attachments. Tests either log in through the UI with reachHome or store a login with
 * storeLogin and start MessageActivity directly. Asynchronous work is awaited with waitUntil and
 * checked in BackendStub's JSON state under its lock. pickFile, placeAt and recordAudio feed the
 * compose screen through a shadowed picker result, the last known GPS fix and the recording file,
 * and each waits until the attachment list grows.
 */
package com.jalnemex.traveloracle;

import static com.jalnemex.traveloracle.LoginSignupPasswordTest.serverMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnemex.traveloracle.sosService.SosFileHelpers;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.main.message.MessageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backendstub.BackendStub;

public class MessagesTest extends AppTestBase {

    /**
     * The stub gives this account userId 1001, and readMessages expects it to be the first user in
     * the stub's list.
     */
    private static final String ANNA = "anna.traveller@example.com";

    @Test
    public void homeMessagesFeedReadContactCallAndNewMessageWithAttachments() throws IOException {
        HomeActivity home = reachHome(ANNA, "Travel2024!");
        home.findViewById(R.id.message_icon).performClick();
        MessageActivity messages = follow(MessageActivity.class);
        // Rows are counted only once the feed has loaded, so the wait stands in for the backend
        // round trip.
        waitUntil("the feed", () -> rows(messages).size() == 3);

        // The second newest message opens in the alert dialog; closing it marks it read on the backend.
        rows(messages).get(1).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        waitUntil("the message read on the backend", () -> readMessages().contains("M2002"));

        // The contact button opens a menu; idling the main looper lets it show before its call
        // entry is clicked.
        messages.findViewById(R.id.message_contact_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // CALL_PHONE is granted before the click, so the screen starts ACTION_CALL directly, which
        // the assertions check.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        messages.findViewById(R.id.contact_call).performClick();
        Intent call = nextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+442079460000", call.getDataString());

        messages.findViewById(R.id.contact_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Granting these permissions up front keeps the attachment tools from stopping at
        // permission requests.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        this.<EditText>view(messages, R.id.new_message_text_field).setText("Arrived safely, see the ticket.");
        pickFile(messages, "ticket.pdf");
        placeAt(messages, 48.8566, 2.3522);
        messages.findViewById(R.id.new_message_tools_location).performClick();
        // The file is the first attachment, so the location makes two.
        waitUntil("the location", () -> attachmentCount(messages) == 2);
        recordAudio(messages);
        messages.findViewById(R.id.new_message_send_btn).performClick();

        // Attachments reach the backend in the order they were added: file, location, audio.
        waitUntil("the message on the backend", () -> sentMessages().size() == 1);
        JsonObject sent = sentMessages().get(0).getAsJsonObject();
        assertEquals("Arrived safely, see the ticket.", sent.get("message").getAsString());
        assertEquals("1001", sent.get("userId").getAsString());
        JsonArray attachments = sent.getAsJsonArray("attachments");
        assertEquals("file", attachments.get(0).getAsJsonObject().get("type").getAsString());
        assertTrue(attachments.get(0).getAsJsonObject().get("file").getAsString().endsWith("ticket.pdf"));
        assertEquals("location", attachments.get(1).getAsJsonObject().get("type").getAsString());
        assertEquals(48.8566, attachments.get(1).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);
        assertEquals("audio", attachments.get(2).getAsJsonObject().get("type").getAsString());
        assertTrue(attachments.get(2).getAsJsonObject().get("file").getAsString().endsWith(".m4a"));
    }

    @Test
    public void feedSearchAndUnreadFilter() {
        // The login is stored directly, so the screen opens without going through the login UI.
        storeLogin(ANNA, "Travel2024!");
        MessageActivity messages = start(MessageActivity.class, new Intent(app, MessageActivity.class));
        waitUntil("the feed", () -> rows(messages).size() == 3);

        // Search matches the body, ignoring case.
        SearchView search = (SearchView) shadowOf(messages).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("TRAIN", false);
        waitUntil("the search result", () -> rows(messages).size() == 1);
        assertEquals("Train strike", this.<TextView>view(rows(messages).get(0), R.id.message_text).getText().toString());
        // An empty query brings back all three messages.
        search.setQuery("", false);
        waitUntil("all messages again", () -> rows(messages).size() == 3);

        // The unread filter hides a message once it is opened.
        shadowOf(messages).clickMenuItem(R.id.action_filter);
        View decor = messages.getWindow().getDecorView();
        decor.findViewById(R.id.rating_1).findViewById(R.id.checkbox).performClick();
        decor.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, rows(messages).size());
        rows(messages).get(0).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // Opening and closing the first row marks it read, so the unread filter drops it and two
        // rows remain.
        waitUntil("the read message hidden", () -> rows(messages).size() == 2);
        waitUntil("the message read on the backend", () -> readMessages().contains("M2001"));
    }

    @Test
    public void attachmentLimitsAndRequiredText() throws IOException {
        storeLogin(ANNA, "Travel2024!");
        MessageActivity messages = start(MessageActivity.class, new Intent(app, MessageActivity.class));
        messages.findViewById(R.id.message_contact_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        messages.findViewById(R.id.contact_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        // Backend down: the message is not shown as sent, an error is.
        this.<EditText>view(messages, R.id.new_message_text_field).setText("Files");
        // With the stub stopped, the sent layout shows at once and is hidden again when the
        // request fails, followed by the server error dialog.
        BackendStub.stop();
        messages.findViewById(R.id.new_message_send_btn).performClick();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.message_sent_layout).getVisibility());
        waitUntil("the failure", () -> messages.findViewById(R.id.message_sent_layout).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.error_on_server), serverMessage());
        // The stub is restarted on its default port and the login stored again before the next
        // sends.
        BackendStub.start(BackendStub.DEFAULT_PORT);
        storeLogin(ANNA, "Travel2024!");
        // The text is cleared so the next send tests the required-text rule.
        this.<EditText>view(messages, R.id.new_message_text_field).setText("");

        // Text is required.
        pickFile(messages, "a.txt");
        // With a file attached but no text, the send is refused and the required label appears.
        messages.findViewById(R.id.new_message_send_btn).performClick();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.new_message_requeired).getVisibility());

        // Three files at most: a fourth pick is not offered.
        pickFile(messages, "b.txt");
        pickFile(messages, "c.txt");
        messages.findViewById(R.id.new_message_tools_attach).performClick();
        // After three files, the attach tool starts no picker.
        assertNull(shadowOf(messages).getNextStartedActivityForResult());

        // One location at most.
        placeAt(messages, 52.52, 13.405);
        messages.findViewById(R.id.new_message_tools_location).performClick();
        // Three files plus the location make four attachments.
        waitUntil("the location", () -> attachmentCount(messages) == 4);
        messages.findViewById(R.id.new_message_tools_location).performClick();
        // A second location press is given a second to act, and the count stays at four.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(4, attachmentCount(messages));

        // One audio clip at most.
        recordAudio(messages);
        messages.findViewById(R.id.new_message_tools_audio).performClick();
        // After one clip, pressing the audio tool again does not start a new recording, so the
        // record time stays hidden.
        assertEquals(View.GONE, messages.findViewById(R.id.new_message_tools_record_time).getVisibility());

        this.<EditText>view(messages, R.id.new_message_text_field).setText("Files");
        // Only this send reaches the backend, because the earlier one failed while the stub was
        // down.
        messages.findViewById(R.id.new_message_send_btn).performClick();
        waitUntil("the message on the backend", () -> sentMessages().size() == 1);
        // The five attachments are three files, one location and one clip.
        assertEquals(5, sentMessages().get(0).getAsJsonObject().getAsJsonArray("attachments").size());
        synchronized (BackendStub.state()) {
            // Only files and audio are uploaded, so the location adds no upload and four remain.
            assertEquals(4, BackendStub.state().getAsJsonObject("uploads").size());
        }
    }

    // Helpers

    private <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private <T extends View> T view(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Returns the rows currently laid out in the feed's RecyclerView, which is the first child of
     * the holder.
     */
    private static List<View> rows(MessageActivity activity) {
        ViewGroup holder = activity.findViewById(R.id.message_contact_rv);
        List<View> rows = new ArrayList<>();
        // Before the holder exists the list is empty, so callers that wait on a row count keep
        // polling.
        if (holder == null)
            return rows;
        RecyclerView list = (RecyclerView) holder.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(list.getChildAt(i));
        return rows;
    }

    /**
     * Counts items through the adapter, so attachments that are not laid out still count.
     */
    private static int attachmentCount(MessageActivity activity) {
        RecyclerView list = activity.findViewById(R.id.new_message_rv);
        return list.getAdapter().getItemCount();
    }

    /** Answers the file picker the attach tool opens with a file of that name, and waits for its upload. */
    private void pickFile(MessageActivity activity, String name) throws IOException {
        // Records the count first because the new attachment appears only after its upload
        // finishes.
        int before = attachmentCount(activity);
        activity.findViewById(R.id.new_message_tools_attach).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The attach tool must start an ACTION_GET_CONTENT picker for a result, which the test
        // answers with a small file in the cache directory.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("content of " + name).getBytes());
        }
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil("the upload of " + name, () -> attachmentCount(activity) == before + 1);
    }

    /**
     * Sets the GPS fix that the shadowed LocationManager reports as last known, with a 12 m
     * accuracy and the current time.
     */
    private void placeAt(Context screen, double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(12);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** Starts a recording with the audio tool, puts sound into its file (the host has no microphone), stops it and waits for the upload. */
    private void recordAudio(MessageActivity activity) throws IOException {
        int before = attachmentCount(activity);
        activity.findViewById(R.id.new_message_tools_audio).performClick();
        // Three seconds of main-looper time let the recording start and create its file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        File[] files = SosFileHelpers.getDir().listFiles();
        // Exactly one file is expected, so the recording directory must hold no earlier files.
        assertEquals(1, files.length);
        try (FileOutputStream out = new FileOutputStream(files[0])) {
            // 2048 zero bytes give the clip a non-empty file, because the host records no sound.
            out.write(new byte[2048]);
        }
        // The second press stops the recording, which starts its upload.
        activity.findViewById(R.id.new_message_tools_audio).performClick();
        waitUntil("the audio upload", () -> attachmentCount(activity) == before + 1);
    }

    private static List<String> readMessages() {
        // Returns the ids the first user has read, copied into a new list while the lock is held.
        synchronized (BackendStub.state()) {
            List<String> ids = new ArrayList<>();
            for (JsonElement e : BackendStub.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("ReadMessages"))
                ids.add(e.getAsString());
            return ids;
        }
    }

    /**
     * A deep copy taken under the lock lets the caller read the sent messages while the stub keeps
     * changing its state.
     */
    private static JsonArray sentMessages() {
        synchronized (BackendStub.state()) {
            return BackendStub.state().getAsJsonArray("sentMessages").deepCopy();
        }
    }
}
