package com.jalnemex.traveloracle.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.jalnemex.traveloracle.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;

import backendstub.BackendStub;

/** Events go to the day's log file, old files are pruned, and the logs go up when the backend asks. */
public class DiagnosticsLogTest extends AppTestBase {

    @Test
    public void eventsAreLoggedPrunedAndUploadedWhenAsked() throws Exception {
        SharedPrefUtil.savePreferences(app, "KEY_PUSH_NOTIFICATION_TOKEN", "push-token-1");
        JsonObject state = BackendStub.state();
        synchronized (state) {
            state.getAsJsonArray("logUploadRequested").add("push-token-1");
        }
        File logs = new File(app.getFilesDir(), "logs");
        Calendar day = Calendar.getInstance();
        File today = new File(logs, name(day));
        day.add(Calendar.DATE, -13);
        File lastKept = new File(logs, name(day));
        day.add(Calendar.DATE, -1);
        File tooOld = new File(logs, name(day));

        Analytics.ownEvent("Checked in");
        waitUntil("the event in today's file", () -> today.exists() && read(today).contains("\"Name\":\"Checked in\""));
        Files.write(lastKept.toPath(), "{}".getBytes(StandardCharsets.UTF_8));
        Files.write(tooOld.toPath(), "{}".getBytes(StandardCharsets.UTF_8));

        Analytics.removeOld();

        assertFalse(tooOld.exists());
        assertTrue(lastKept.exists());
        waitUntil("the upload", () -> {
            synchronized (state) {
                return state.getAsJsonArray("logUploads").size() == 1;
            }
        });
        synchronized (state) {
            JsonArray uploads = state.getAsJsonArray("logUploads");
            assertEquals("push-token-1", uploads.get(0).getAsJsonObject().get("PushToken").getAsString());
            assertFalse(state.getAsJsonArray("logUploadRequested").contains(new JsonPrimitive("push-token-1")));
        }
    }

    private String name(Calendar day) {
        return day.get(Calendar.DATE) + "-" + day.get(Calendar.MONTH) + "-" + day.get(Calendar.YEAR) + "-" + app.getPackageName() + ".log";
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
