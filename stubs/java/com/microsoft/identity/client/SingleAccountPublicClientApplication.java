// Stand-in for MSAL's single-account application on this host. Sign-in has no browser page: the login
// hint (the user's email) is the account, or, without a hint, a plain dialog asks for it; the access
// token issued is "msal:" + that email, which the backend stand-in accepts for a company account.
package com.microsoft.identity.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.microsoft.identity.client.exception.MsalClientException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class SingleAccountPublicClientApplication extends PublicClientApplication
        implements ISingleAccountPublicClientApplication {

    /**
     * Answers on the main looper (posted): onCancel when the activity is finishing or the dialog is
     * cancelled, onError with an MsalClientException when no account is given, otherwise onSuccess.
     */
    @Override
    public void signIn(Activity activity, String loginHint, String[] scopes, final AuthenticationCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (activity.isFinishing()) {
            main.post(callback::onCancel);
            return;
        }
        if (loginHint == null) {
            final EditText email = new EditText(activity);
            email.setHint("Email");
            new AlertDialog.Builder(activity).setTitle("Sign in").setView(email)
                    .setPositiveButton("Sign in", (d, w) -> signIn(activity, email.getText().toString(), scopes, callback))
                    .setNegativeButton("Cancel", (d, w) -> callback.onCancel())
                    .setOnCancelListener(d -> callback.onCancel())
                    .show();
            return;
        }
        if (loginHint.trim().isEmpty()) {
            final MsalClientException error = new MsalClientException("no_account_found",
                    "sign-in needs the account's email as login hint");
            main.post(() -> callback.onError(error));
            return;
        }
        // Scopes go unused and a second sign-in just replaces the account, whereas MSAL requests
        // the scopes and reports an error when an account is already signed in.
        final Account account = new Account(loginHint.trim());
        main.post(() -> callback.onSuccess(new IAuthenticationResult() {
            @Override
            public String getAccessToken() {
                return "msal:" + account.username;
            }

            @Override
            public IAccount getAccount() {
                return account;
            }
        }));
    }

    private static final class Account implements IAccount {
        final String username;

        Account(String username) {
            this.username = username;
        }

        @Override
        public String getId() {
            // A name-based UUID of the lowercased email, stable per address, unlike MSAL's id,
            // which comes from the signed-in account's token.
            return UUID.nameUUIDFromBytes(username.toLowerCase().getBytes(StandardCharsets.UTF_8)).toString();
        }

        @Override
        public String getUsername() {
            return username;
        }
    }
}
