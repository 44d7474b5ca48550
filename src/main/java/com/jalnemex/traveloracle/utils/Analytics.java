/*
 * Records app events as one-line text records in per-day files under the app's files/logs folder,
 * keeps only the last 14 days of files and, when the server asks for them, zips and uploads the
 * folder. ownEvent hands work to AsyncTask's shared executor, which stamps the property map and
 * appends it to today's file. removeOld deletes older files, then uses the stored push token to
 * ask the server whether to send logs. A "true" reply runs sendLogs, which builds logs.zip through
 * zipFolder and uploads it. Network callbacks record their own outcomes through ownEvent.
 */
package com.jalnemex.traveloracle.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Analytics {
    /**
     * The caller's map is filled in later on a background thread, so it should not be reused or
     * changed after this call. The keys Name, Time, App is running and Internet connection
     * overwrite any caller values.
     */
    public static void ownEvent(String name, Map<String, String> properties) {
        asyncEvent(name, properties);
    }

    public static void ownEvent(String name) {
        // A fresh mutable map is passed because asyncEvent writes into it.
        ownEvent(name, new HashMap<String, String>());
    }


    private static void asyncEvent(final String name, final Map<String, String> properties) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Context context = TravelOracleApplication.getAppContext();
                properties.put("Name", name);
                // Time is whole seconds since the epoch, truncated by integer division.
                properties.put("Time", Long.toString(System.currentTimeMillis() / 1000L));
                properties.put("App is running", String.valueOf(Utils.isAppIsWorking(context)));
                properties.put("Internet connection", String.valueOf(Utils.isNetworkAvailable(context)));
                // From KitKat on, the map is written as a JSON object. On older versions
                // Map.toString gives the {key=value, ...} form, so line format differs by OS
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    JSONObject object = new JSONObject(properties);
                    writeToFile(object.toString(), context);
                } else {
                    writeToFile(properties.toString(), context);
                }
            }
        });

    }

    public static void removeOld() {
        File dir = new File(TravelOracleApplication.getAppContext().getFilesDir(), "logs");
        if (dir.exists()) {
            File[] toDeleta = dir.listFiles();
            // A file is kept only if its exact name matches one of the 14 names built from today's
            // calendar; any other file in the folder is deleted.
            List<String> saveNames = getLast2Weeks();
            for (File file : toDeleta) {
                if (!saveNames.contains(file.getName())) {
                    file.delete();
                }
            }
            // The server check runs only when the logs folder exists.
            checkSendLogs();
        }

    }

    private static void writeToFile(String data, Context context) {
        String filename = getFileName();
        File dir = new File(context.getFilesDir(), "logs");
        if (!dir.exists()) {
            dir.mkdir();
        }
        try {
            File file = new File(dir, filename);

            // Append mode adds each event to today's file, and each record ends with a newline
            // followed by a carriage return.
            final FileWriter fw = new FileWriter(file, true);
            fw.append(data);
            fw.append("\n\r");
            fw.flush();
            fw.close();
        } catch (Exception e) {
            // Write failures are printed and dropped, so an event can be lost without the caller
            // knowing.
            e.printStackTrace();
        }
    }

    private static String getFileName() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and numbers are not padded: the fifth day of the third
        // month of year Y gives "5-2-Y-<package>.log".
        return calendar.get(Calendar.DATE) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR) + "-" + TravelOracleApplication.getAppContext().getPackageName() + ".log";
    }

    private static List<String> getLast2Weeks() {
        List<String> result = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.DATE);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        String packageName = TravelOracleApplication.getAppContext().getPackageName();
        result.add(date + "-" + month + "-" + year + "-" + packageName + ".log");
        // Stepping back one day at a time lets Calendar roll over month and year ends, giving
        // today plus the 13 previous days. From day 1 of a month, the next name uses the prior
        // month's last day.
        for (int i = 1; i < 14; i++) {
            calendar.add(Calendar.DATE, -1);
            result.add(calendar.get(Calendar.DATE) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.YEAR) + "-" + packageName + ".log");
        }
        return result;
    }

    private static void checkSendLogs() {

        String token = SharedPrefUtil.readPreferences(TravelOracleApplication.getAppContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
        // Without a stored push token the server cannot be asked, so nothing is sent.
        if (token == null) {
            return;
        }
        TravelRestClient client = new TravelRestClient(true);
        client.getLogsStatus(token, new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                ownEvent("CheckSendLogsSuccess, " + response.body());
                // isSuccessful is checked first, so body() is compared only for a successful
                // reply; only the exact string "true" starts an upload.
                if (response.isSuccessful() && response.body().equals("true")) {
                    sendLogs();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ownEvent("CheckSendLogsError, " + t.getMessage());
                t.printStackTrace();
            }
        });
    }

    private static void sendLogs() {
        Context context = TravelOracleApplication.getAppContext();
        File files = new File(context.getFilesDir(), "logs");
        String token = SharedPrefUtil.readPreferences(TravelOracleApplication.getAppContext(), "KEY_PUSH_NOTIFICATION_TOKEN", null);
        File logsZip = new File(context.getFilesDir(), "logs.zip");
        // Removing any earlier archive means the exists check below sees only an archive written
        // during this call.
        if (logsZip.exists()) {
            logsZip.delete();
        }
        try {
            zipFolder(files.getCanonicalPath(), "logs.zip", context);
        } catch (IOException e) {
            e.printStackTrace();
            ownEvent("SendLogsError1 " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            ownEvent("SendLogsError2 " + e.getMessage());
        }
        if (logsZip.exists()) {

            TravelRestClient client = new TravelRestClient(true);
            client.sendLogs(token, logsZip, new Callback<SimpleResponse>() {
                @Override
                public void onResponse(Call<SimpleResponse> call, Response<SimpleResponse> response) {
                    ownEvent("SendLogsSuccess " + response.body());
                    // The archive is deleted once any response arrives, whether successful or not.
                    // After a network failure it stays until the next sendLogs removes it.
                    logsZip.delete();
                }

                @Override
                public void onFailure(Call<SimpleResponse> call, Throwable t) {
                    t.printStackTrace();
                    ownEvent("SendLogsError3 " + t.getMessage());
                }
            });
        }

    }

    public static void zipFolder(String inputFolderPath, String name, Context context) throws Exception {
        File outputZip = new File(context.getFilesDir(), name);
        FileOutputStream fos = new FileOutputStream(outputZip);
        ZipOutputStream zipOut = new ZipOutputStream(fos);
        addFolderToZip("", inputFolderPath, zipOut);
        zipOut.flush();
        zipOut.close();
    }

    private static void addFileToZip(String path, String srcFile, ZipOutputStream zip)

            throws Exception {

        File folder = new File(srcFile);

        if (folder.isDirectory()) {

            addFolderToZip(path, srcFile, zip);

        } else {

            byte[] buf = new byte[1024];

            int len;

            FileInputStream in = new FileInputStream(srcFile);

            zip.putNextEntry(new ZipEntry(path.replace("X123/", "") + "/" + folder.getName()));

            while ((len = in.read(buf)) > 0) {

                zip.write(buf, 0, len);

            }

        }

    }

    private static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip)

            throws Exception {

        File folder = new File(srcFolder);

        for (String fileName : folder.list()) {

            if (path.equals("")) {

                addFileToZip(folder.getName(), srcFolder + "/" + fileName, zip);

            } else {

                addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zip);

            }

        }

    }
}
