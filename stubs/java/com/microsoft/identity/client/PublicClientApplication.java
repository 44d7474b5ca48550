// Stand-in for MSAL's PublicClientApplication on this host: reads the app's raw JSON configuration
// (client_id, authority, redirect_uri, account_mode) and hands out a single-account application
// that signs in without browser or broker (see SingleAccountPublicClientApplication).
package com.microsoft.identity.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class PublicClientApplication implements IPublicClientApplication {

    /**
     * Reads the configuration now and reports on the main looper (posted): onCreated with the
     * application, or onError with an MsalClientException when the resource cannot be read, is not
     * JSON, lacks client_id or redirect_uri, or is not in SINGLE account mode.
     */
    public static void createSingleAccountPublicClientApplication(Context context, int configFileResourceId,
            final ISingleAccountApplicationCreatedListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            JSONObject config = new JSONObject(readResource(context, configFileResourceId));
            // Only the presence of client_id and redirect_uri is checked, while MSAL also checks
            // the redirect URI against the app's package signature.
            if (config.optString("client_id").isEmpty() || config.optString("redirect_uri").isEmpty())
                throw new MsalClientException("invalid_configuration", "client_id and redirect_uri are required");
            if (!"SINGLE".equalsIgnoreCase(config.optString("account_mode")))
                throw new MsalClientException("invalid_configuration", "account_mode must be SINGLE for a single-account application");
            final SingleAccountPublicClientApplication application = new SingleAccountPublicClientApplication();
            main.post(() -> listener.onCreated(application));
        } catch (final MsalException e) {
            main.post(() -> listener.onError(e));
        } catch (IOException | JSONException | RuntimeException e) {
            final MsalClientException error = new MsalClientException("invalid_configuration",
                    "cannot read the configuration resource: " + e.getMessage(), e);
            main.post(() -> listener.onError(error));
        }
    }

    private static String readResource(Context context, int resourceId) throws IOException {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1)
                out.write(buffer, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
