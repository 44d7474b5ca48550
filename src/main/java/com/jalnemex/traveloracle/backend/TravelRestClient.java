/*
 * Wraps the backend's REST endpoints behind one method per call; each method builds a request body
 * and hands the Retrofit call to enqueue. Each instance builds its own Retrofit on a client
 * derived from one shared OkHttpClient. That client gets an interceptor that attaches the stored
 * token at send time and a network interceptor that reports download progress for requests tagged
 * with a ProgressListener. Asynchronous methods return at once and deliver results through the
 * main-thread executor, while the two Sync methods block the caller instead. The last call started
 * is kept in currentCall so cancelCurrentCall can stop it. Most JSON bodies are plain maps built
 * by body from alternating key and value arguments.
 */
package com.jalnemex.traveloracle.backend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.realmDao.serviceData.RealmEventHubDao;
import com.jalnemex.traveloracle.backend.responseDao.CrossAuthKey;
import com.jalnemex.traveloracle.backend.responseDao.EmailCertificateRequestDao;
import com.jalnemex.traveloracle.backend.responseDao.IsHiltiResponse;
import com.jalnemex.traveloracle.backend.responseDao.LocaleModelInfo;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.SettingsResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.SimpleResponse;
import com.jalnemex.traveloracle.backend.responseDao.SosResponse;
import com.jalnemex.traveloracle.backend.responseDao.UpdateDetailsDao;
import com.jalnemex.traveloracle.backend.responseDao.UploadAttachResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.courseResponse.ResponseCourseDao;
import com.jalnemex.traveloracle.backend.responseDao.courseUpdate.CourseUpdateRequest;
import com.jalnemex.traveloracle.backend.responseDao.courseUpdate.ResponseCourseUpdate;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseMessageDao;
import com.jalnemex.traveloracle.cobrand.backend.CompanySettings;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Tag;

/**
 * Client of the company backend. Every call is sent with the logged-in user's AuthToken (kept by
 * AuthUtils) in the Authorization header; callbacks run on the main thread.
 */
public class TravelRestClient {

    /**
     * Told the bytes of a response body as they are read.
     */
    public interface ProgressListener {
        /**
         * bytesRead is the running total. contentLength is -1 when OkHttp does not know the
         * length. done is true once the end of the stream is read. This runs on the thread reading
         * the body, not through the main-thread executor.
         */
        void update(long bytesRead, long contentLength, boolean done);
    }

    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8089/";
    /**
     * Used by sendMessage, whose text is already JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used for the plain fields of multipart requests, such as the user id, SOS id or push token.
     */
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    /**
     * Used for file parts, sent as raw bytes.
     */
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    /**
     * Clients made with newBuilder share this client's connection pool and dispatcher, so many
     * TravelRestClient instances reuse the same connections.
     */
    private static OkHttpClient baseClient;

    /**
     * The Retrofit-generated implementation of Api, bound to this instance's client, timeouts and
     * base URL.
     */
    private final Api api;
    /**
     * Holds only the most recent call; starting another one replaces it.
     */
    private Call<?> currentCall;

    public TravelRestClient() {
        this(false);
    }

    /**
     * @param isBackground true for callers that run outside a screen (services, logs); they get
     *                     longer timeouts.
     */
    public TravelRestClient(boolean isBackground) {
        // Null when created before the Application's onCreate. The fallback base URL is then used
        // and no token is sent.
        final Context context = TravelOracleApplication.getAppContext();
        // Retrofit requires the base URL to end with a slash. The relative paths in Api resolve
        // against it.
        String baseUrl = context != null ? context.getString(R.string.base_url) : DEFAULT_BASE_URL;
        // The chosen value, 60 or 30 seconds, applies to each of connect, read and write.
        int timeout = isBackground ? 60 : 30;

        OkHttpClient client = getBaseClient().newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The token is read on every request, so a login or logout after this client
                    // was built takes effect on the next call.
                    String token = context != null ? AuthUtils.getInstance().getAuthToken(context) : null;
                    // A null token sends no header, and an Authorization header the caller already
                    // set is kept. For example, the token abc becomes the header value "Bearer
                    // abc".
                    if (token != null && request.header("Authorization") == null) {
                        request = request.newBuilder().header("Authorization", "Bearer " + token).build();
                    }
                    return chain.proceed(request);
                })
                .addNetworkInterceptor(progressInterceptor)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .callbackExecutor(mainThreadExecutor)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        api = retrofit.create(Api.class);
    }

    private static synchronized OkHttpClient getBaseClient() {
        // Lazy, under the class lock, so concurrent first constructors get one shared client.
        if (baseClient == null) {
            baseClient = new OkHttpClient();
        }
        return baseClient;
    }

    private static final Executor mainThreadExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Posts each callback to the main looper's queue, so it runs after whatever the main
            // thread is currently doing.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /**
     * Wraps the body of a response whose request carries a ProgressListener tag, so the listener
     * hears of each chunk read.
     */
    private static final Interceptor progressInterceptor = chain -> {
        okhttp3.Response original = chain.proceed(chain.request());
        // Retrofit's @Tag parameter stores the listener under its declared type, ProgressListener,
        // which is the type looked up here. Calls made without a listener carry no tag and are not
        // wrapped.
        ProgressListener listener = chain.request().tag(ProgressListener.class);
        if (listener == null || original.body() == null) {
            return original;
        }
        // Only the body is replaced; status code and headers stay as they were.
        return original.newBuilder().body(new ProgressResponseBody(original.body(), listener)).build();
    };

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        /**
         * Created once on the first source() call, so repeated calls share one counting stream. A
         * second stream would restart the count at zero.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long totalBytesRead = 0L;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long bytesRead = super.read(sink, byteCount);
                        // For example, a 20000-byte body read as 8192, 8192, 3616 bytes and then
                        // -1 reports (8192, 20000, false), (16384, 20000, false), (20000, 20000,
                        // false) and finally (20000, 20000, true).
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        listener.update(totalBytesRead, body.contentLength(), bytesRead == -1);
                        return bytesRead;
                    }
                });
            }
            return source;
        }
    }

    private <T> void enqueue(Call<T> call, Callback<T> callback) {
        // Stored before enqueue so cancelCurrentCall can reach the call as soon as it has started.
        currentCall = call;
        call.enqueue(callback);
    }

    public void cancelCurrentCall() {
        if (currentCall != null) {
            // Cancels only the latest call; earlier calls through this client keep running.
            // Retrofit reports a cancelled asynchronous call through the callback's onFailure.
            currentCall.cancel();
        }
    }

    private static Map<String, Object> body(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads arguments in key and value pairs. For example, body("Id", "7", "Watch", true)
        // gives {Id=7, Watch=true}. A trailing key without a value is dropped by the i + 1 bound.
        // A non-String key throws ClassCastException. The HashMap does not keep the argument order
        // in the JSON.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    // Account

    public void login(String email, String password, String deviceId, String appVersion, String pushToken,
                      String msalToken, String cultureName, Callback<LoginResponseDao> callback) {
        // The map keys become the JSON field names exactly as written, so their spelling must
        // match what the backend reads.
        enqueue(api.login(body("Email", email, "Password", password, "DeviceId", deviceId, "AppVersion", appVersion,
                "PushToken", pushToken, "MsalToken", msalToken, "CultureName", cultureName)), callback);
    }

    public void signup(String email, String password, String firstName, String lastName, String policyNumber,
                       String deviceId, String appVersion, String pushToken, String cultureName,
                       Callback<LoginResponseDao> callback) {
        enqueue(api.signup(body("Email", email, "Password", password, "FirstName", firstName, "LastName", lastName,
                "PolicyNumber", policyNumber, "DeviceId", deviceId, "AppVersion", appVersion, "PushToken", pushToken,
                "CultureName", cultureName)), callback);
    }

    public void checkIsHilti(String email, String appName, Callback<IsHiltiResponse> callback) {
        enqueue(api.checkIsHilti(email, appName), callback);
    }

    public void forgotPass(String email, String appName, Callback<SimpleResponse> callback) {
        enqueue(api.forgotPass(body("Email", email, "AppName", appName)), callback);
    }

    public void resetPass(String email, String newPassword, String code, String deviceId, Callback<SimpleResponse> callback) {
        enqueue(api.resetPass(body("Email", email, "NewPassword", newPassword, "Code", code, "DeviceId", deviceId)), callback);
    }

    public void updateDetails(UpdateDetailsDao details, Callback<SimpleResponse> callback) {
        enqueue(api.updateDetails(details), callback);
    }

    public void changeEmail(String oldEmail, String newEmail, Callback<LoginResponseDao> callback) {
        enqueue(api.changeEmail(body("OldEmail", oldEmail, "NewEmail", newEmail)), callback);
    }

    public void deleteAccount(String userId, Callback<SimpleResponse> callback) {
        enqueue(api.deleteAccount(body("UserId", userId)), callback);
    }

    public void getCompanySettings(String policyNumber, Callback<CompanySettings> callback) {
        enqueue(api.getCompanySettings(policyNumber), callback);
    }

    public void getCrossAuthKey(Callback<CrossAuthKey> callback) {
        enqueue(api.getCrossAuthKey(), callback);
    }

    // Content

    public void getAppDataAlert(String userId, String lastDate, String policyNumber, String alertId,
                                Callback<ResponseAppData> callback, ProgressListener progressListener) {
        // progressListener may be null, in which case the response body is not wrapped.
        enqueue(api.getAppDataAlert(userId, lastDate, policyNumber, alertId, progressListener), callback);
    }

    public void getCountryData(String isoCode, String hash, Callback<ResponseCountryDao> callback,
                               ProgressListener progressListener) {
        enqueue(api.getCountryData(isoCode, hash, progressListener), callback);
    }

    public void watchCountries(List<String> isoCodes, boolean watch, Callback<SimpleResponse> callback) {
        // Copies the codes into a new list that the map owns; Gson sends it as a JSON array and
        // Watch as a JSON boolean.
        enqueue(api.watchCountries(body("Countries", new ArrayList<>(isoCodes), "Watch", watch)), callback);
    }

    public void tagAlert(String alertId, boolean tagged, Callback<SimpleResponse> callback) {
        enqueue(api.tagAlert(body("AlertId", alertId, "Tagged", tagged)), callback);
    }

    public void markAlertRead(String alertId, Callback<SimpleResponse> callback) {
        enqueue(api.markAlertRead(body("AlertId", alertId)), callback);
    }

    public void getLocalModelUrl(String locale, Callback<LocaleModelInfo> callback) {
        enqueue(api.getLocalModelUrl(locale), callback);
    }

    // Messages

    public void getMessageFeed(String userId, Callback<ResponseMessageDao> callback) {
        enqueue(api.getMessageFeed(userId), callback);
    }

    public void setMessageAsRead(String messageId, Callback<String> callback) {
        enqueue(api.setMessageAsRead(body("Id", messageId)), callback);
    }

    public void sendMessage(String messageJson, Callback<SimpleResponse> callback) {
        // A RequestBody parameter bypasses the Gson converter, so messageJson is sent exactly as
        // given.
        enqueue(api.sendMessage(RequestBody.create(JSON, messageJson)), callback);
    }

    public void sendAttachment(String userId, File file, Callback<UploadAttachResponseDao> callback)
            throws UnsupportedEncodingException {
        // URL-encodes the file name, so "my file.pdf" is sent as "my+file.pdf". sendSosAudio and
        // sendLogs send the name unchanged.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file",
                URLEncoder.encode(file.getName(), "UTF-8"), RequestBody.create(OCTET, file));
        // userId goes as a text/plain part named by the @Part annotation in Api.
        enqueue(api.sendAttachment(RequestBody.create(TEXT, userId), filePart), callback);
    }

    // SOS

    public void startSos(String contactEmail, String contactName, String deviceId, String mobile,
                         boolean isCigna, boolean isRsa, Callback<SosResponse> callback) {
        enqueue(api.startSos(body("ContactEmail", contactEmail, "ContactName", contactName, "DeviceId", deviceId,
                "Mobile", mobile, "IsCigna", isCigna, "IsRsa", isRsa)), callback);
    }

    public void sendSosLocation(String sosId, double latitude, double longitude, Callback<SimpleResponse> callback) {
        // The doubles are boxed into the map and sent as JSON numbers.
        enqueue(api.sendSosLocation(body("SosId", sosId, "Latitude", latitude, "Longitude", longitude)), callback);
    }

    public void sendSosAudio(String sosId, File file, Callback<SimpleResponse> callback) {
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), RequestBody.create(OCTET, file));
        enqueue(api.sendSosAudio(RequestBody.create(TEXT, sosId), filePart), callback);
    }

    // Device, push token and travel tracking

    public void updateToken(String oldToken, String newToken, Callback<String> callback) {
        enqueue(api.updateToken(body("OldToken", oldToken, "NewToken", newToken)), callback);
    }

    public Response<SimpleResponse> syncWatchedCountriesSync(String pushToken, String appVersion, String appName,
                                                             String isoCodes) throws IOException {
        // Here the countries arrive as one string, not as a list as in watchCountries.
        Call<SimpleResponse> call = api.syncWatchedCountries(body("PushToken", pushToken, "AppVersion", appVersion,
                "AppName", appName, "Countries", isoCodes));
        currentCall = call;
        // Blocks the calling thread. Android rejects network access on the main thread, so callers
        // must run this in the background. An HTTP error still returns a Response; a network
        // failure, or a cancel from another thread through cancelCurrentCall, throws IOException.
        return call.execute();
    }

    public void setTTSettings(String pushToken, String deviceSerial, String appVersion,
                              boolean locationPermissionDenied, Callback<SimpleResponse> callback) {
        enqueue(api.setTTSettings(body("PushToken", pushToken, "DeviceSerial", deviceSerial, "AppVersion", appVersion,
                "LocationPermissionDenied", locationPermissionDenied)), callback);
    }

    public void getTTSettings(String pushToken, Callback<SettingsResponseDao> callback) {
        enqueue(api.getTTSettings(pushToken), callback);
    }

    public void updateEventHubToken(Callback<RealmEventHubDao> callback) {
        enqueue(api.updateEventHubToken(), callback);
    }

    // Courses

    public void getCourses(String userId, Callback<ArrayList<ResponseCourseDao>> callback) {
        enqueue(api.getCourses(userId), callback);
    }

    public Response<ResponseCourseUpdate> courseUpdateBuldSync(CourseUpdateRequest request) throws IOException {
        Call<ResponseCourseUpdate> call = api.courseUpdate(request);
        currentCall = call;
        // Blocks like syncWatchedCountriesSync and can likewise be aborted by cancelCurrentCall
        // from another thread.
        return call.execute();
    }

    public void emailCertificate(EmailCertificateRequestDao request, Callback<SimpleResponse> callback) {
        enqueue(api.emailCertificate(request), callback);
    }

    // Logs

    public void getLogsStatus(String pushToken, Callback<String> callback) {
        enqueue(api.getLogsStatus(pushToken), callback);
    }

    public void sendLogs(String pushToken, File logsZip, Callback<SimpleResponse> callback) {
        // The zip is streamed from disk as an octet-stream part under the field name "file".
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", logsZip.getName(),
                RequestBody.create(OCTET, logsZip));
        enqueue(api.sendLogs(RequestBody.create(TEXT, pushToken), filePart), callback);
    }

    private interface Api {
        @POST("api/account/login")
        Call<LoginResponseDao> login(@Body Map<String, Object> body);

        @POST("api/account/signup")
        Call<LoginResponseDao> signup(@Body Map<String, Object> body);

        @GET("api/account/ishilti")
        Call<IsHiltiResponse> checkIsHilti(@Query("email") String email, @Query("app") String appName);

        @POST("api/account/forgot")
        Call<SimpleResponse> forgotPass(@Body Map<String, Object> body);

        @POST("api/account/reset")
        Call<SimpleResponse> resetPass(@Body Map<String, Object> body);

        @POST("api/account/details")
        Call<SimpleResponse> updateDetails(@Body UpdateDetailsDao body);

        @POST("api/account/email")
        Call<LoginResponseDao> changeEmail(@Body Map<String, Object> body);

        @POST("api/account/delete")
        Call<SimpleResponse> deleteAccount(@Body Map<String, Object> body);

        @GET("api/company/settings")
        Call<CompanySettings> getCompanySettings(@Query("policyNumber") String policyNumber);

        @GET("api/account/crossauth")
        Call<CrossAuthKey> getCrossAuthKey();

        @GET("api/appdata")
        Call<ResponseAppData> getAppDataAlert(@Query("userId") String userId, @Query("lastDate") String lastDate,
                                              @Query("policyNumber") String policyNumber, @Query("alertId") String alertId,
                                              @Tag ProgressListener progressListener);

        @GET("api/country")
        Call<ResponseCountryDao> getCountryData(@Query("isoCode") String isoCode, @Query("hash") String hash,
                                                @Tag ProgressListener progressListener);

        @POST("api/countries/watch")
        Call<SimpleResponse> watchCountries(@Body Map<String, Object> body);

        @POST("api/alerts/tag")
        Call<SimpleResponse> tagAlert(@Body Map<String, Object> body);

        @POST("api/alerts/read")
        Call<SimpleResponse> markAlertRead(@Body Map<String, Object> body);

        @GET("api/translation/model")
        Call<LocaleModelInfo> getLocalModelUrl(@Query("locale") String locale);

        @GET("api/messages")
        Call<ResponseMessageDao> getMessageFeed(@Query("userId") String userId);

        @POST("api/messages/read")
        Call<String> setMessageAsRead(@Body Map<String, Object> body);

        @POST("api/messages/send")
        Call<SimpleResponse> sendMessage(@Body RequestBody message);

        @Multipart
        @POST("api/messages/attachment")
        Call<UploadAttachResponseDao> sendAttachment(@Part("userId") RequestBody userId, @Part MultipartBody.Part file);

        @POST("api/sos/start")
        Call<SosResponse> startSos(@Body Map<String, Object> body);

        @POST("api/sos/location")
        Call<SimpleResponse> sendSosLocation(@Body Map<String, Object> body);

        @Multipart
        @POST("api/sos/audio")
        Call<SimpleResponse> sendSosAudio(@Part("sosId") RequestBody sosId, @Part MultipartBody.Part file);

        @POST("api/device/token")
        Call<String> updateToken(@Body Map<String, Object> body);

        @POST("api/device/watched")
        Call<SimpleResponse> syncWatchedCountries(@Body Map<String, Object> body);

        @POST("api/tt/settings")
        Call<SimpleResponse> setTTSettings(@Body Map<String, Object> body);

        @GET("api/tt/settings")
        Call<SettingsResponseDao> getTTSettings(@Query("pushToken") String pushToken);

        @GET("api/eventhub/token")
        Call<RealmEventHubDao> updateEventHubToken();

        @GET("api/courses")
        Call<ArrayList<ResponseCourseDao>> getCourses(@Query("userId") String userId);

        @POST("api/courses/progress")
        Call<ResponseCourseUpdate> courseUpdate(@Body CourseUpdateRequest body);

        @POST("api/courses/certificate")
        Call<SimpleResponse> emailCertificate(@Body EmailCertificateRequestDao body);

        @GET("api/logs/status")
        Call<String> getLogsStatus(@Query("pushToken") String pushToken);

        @Multipart
        @POST("api/logs")
        Call<SimpleResponse> sendLogs(@Part("pushToken") RequestBody pushToken, @Part MultipartBody.Part file);
    }
}
