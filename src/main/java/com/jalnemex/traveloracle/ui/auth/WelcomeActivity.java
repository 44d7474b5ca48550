/*
 * Runs the welcome screen that offers login and signup and sends an already signed-in user onward.
 * onCreate binds the views, records any push-notification extras and converts old-format login
 * data. It then warns about a rooted device, or, for a signed-in user, shows the loading screen
 * and refreshes config with this activity as the OnLoginUpdatedListener; with no login data it
 * checks Play Services. onUpdated moves on to the download screen, carrying push-alert data when
 * the launching intent had extras, and shouldUpdateToken starts the token swap handled by
 * TokenDeleteListener.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.OldLoginResponseDao;
import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseAppData;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.InternalLocationTracking;
import com.jalnemex.traveloracle.utils.OnLoginUpdatedListener;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.UpdateContent;
import com.jalnemex.traveloracle.utils.Utils;
import com.scottyab.rootbeer.RootBeer;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelcomeActivity extends BaseActivity implements OnLoginUpdatedListener {

    /**
     * Request code handed to the Play Services error dialog, so a result that returns to this
     * activity can be matched to it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Both values come from the launching intent's extras and are null when a key is absent.
     */
    private String alertIdFromPush;
    private String ttData;

    /**
     * The base-class hook does nothing on this screen.
     */
    @Override
    protected void openConfirmAuth() {
        //Empty
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Location tracking starts unless this is the traveloracle build and the cobrand's
        // alert-and-country-menu visibility value is non-empty.
        if(!(getResources().getBoolean(R.bool.is_traveloracle) && !CobrandSwissKnife.getInstance().getCobrandData(this).getAlert_and_country_menu_visibility().isEmpty())){
            InternalLocationTracking.init(TravelOracleApplication.getAppContext());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.onCreate(savedInstanceState);
        }
        // The layout must be set before ButterKnife.bind, because the binder looks the views up in
        // it and fails on a missing id.
        setContentView(R.layout.activity_welcome);

        ButterKnife.bind(this);

        startGcmRegistration();

        // Extras are present when the activity is opened from a notification. Either key may be
        // missing, and the analytics map then holds null for it.
        Bundle notificationDataBundle = getIntent().getExtras();
        if (notificationDataBundle != null) {
            alertIdFromPush = notificationDataBundle.getString("alertID");
            ttData = notificationDataBundle.getString("tt_data");

            Map<String, String> map = new HashMap<>();
            map.put("alertIdFromPush", alertIdFromPush);
            map.put("ttData", ttData);
            Analytics.ownEvent("WelcomeActivity bundle FCM", map);
        }

        if (CobrandSwissKnife.getInstance().isCobrandApp())
            findViewById(R.id.logo_image).setVisibility(View.VISIBLE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });


        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSignup();
            }
        });

        // When no current-format login exists, old-format data is converted and saved, so a user
        // signed in under the old format still counts as signed in below.
        LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(this);
        if (loginData == null) {
            OldLoginResponseDao oldLoginData = AuthUtils.getInstance().getOldLoginData(this);
            if(oldLoginData != null){
                loginData = oldLoginData.convertToLoginDao();
                AuthUtils.getInstance().saveLoginData(this, loginData, true);
            }
        }
        // The loading screen stays hidden unless the config refresh below starts.
        loadingScreen.setVisibility(View.GONE);

        // On a rooted device the same choice is made later, from the dialog's continue button.
        RootBeer rootBeer = new RootBeer(this);
        if (rootBeer.isRooted()) {
            showRootDialog();
        } else {
            if (loginData != null) {
                loadingScreen.setVisibility(View.VISIBLE);
                // The second argument makes this activity the listener, whose onUpdated and
                // shouldUpdateToken methods follow below.
                new UpdateContent().updateConfig(this, this);
            } else {
                checkPlayServices();
            }
        }
    }

    private void goToLogin() {
        startActivityAnimated(LoginActivity.class, false);
    }

    private void goToSignup() {
        // Only the cigna and axa builds show the pre-registration dialog before signup.
        if (getResources().getBoolean(R.bool.is_cigna) || getResources().getBoolean(R.bool.is_axa)) {
            showPreRegisterDialog();
        } else {
            startActivityAnimated(SignupActivity.class, false);
        }
    }

    protected void goToDownloadActivity(Bundle bundle) {
        // The clear-task flags remove this activity from the back stack, so back from the download
        // screen does not return here.
        startActivityAnimated(SplashDownloadActivity.class, true, Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, bundle, false);
    }

    /**
     * These fields are package-private so the generated view binder can assign them.
     */
    View loginButton;
    View signupButton;

    View loadingScreen;

    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. A dialog appears only for errors the user
        // can resolve; other errors pass silently.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Dialog dialog = apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST);
                dialog.show();
                // The message view is looked up after show, because the dialog's views exist only
                // once it is shown; the default text is replaced with the app's own message.
                TextView dialogText = dialog.findViewById(android.R.id.message);
                if (dialogText != null)
                    dialogText.setText(getString(R.string.no_notifications_in_traveloracle));
            }

            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
    }


    private void showPreRegisterDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.signa_preregister_popup_title));
        View dialogPreRegister = getLayoutInflater().inflate(R.layout.preregister_popup, null);

        // The cast requires this string resource to carry markup, since a plain string comes back
        // as a String and the cast fails. annotations[0] needs at least one annotation.
        SpannedString text = (SpannedString) getText(R.string.signa_preregister_popup_message_p1);

        // A SpannedString cannot take new spans, so it is copied into a SpannableString. The
        // offsets read from text match sp, since the copy keeps the same characters.
        SpannableString sp = new SpannableString(text);
        // These Annotation spans come from markup in the string resource and mark where the link
        // text sits.
        Annotation[] annotations = sp.getSpans(0, text.length(), Annotation.class);
        // Tapping the annotated text opens link 1 with ACTION_VIEW, which normally hands it to a
        // browser.
        sp.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View view) {
                           Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.signa_preregister_popup_link_1)));
                           startActivity(i);
                       }
                   }
                , text.getSpanStart(annotations[0]), text.getSpanEnd(annotations[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Colour and underline are added over the same range so the clickable text looks like a
        // link.
        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link)), text.getSpanStart(annotations[0]), text.getSpanEnd(annotations[0]), 0);
        sp.setSpan(new UnderlineSpan(), text.getSpanStart(annotations[0]), text.getSpanEnd(annotations[0]), 0);

        TextView tv = dialogPreRegister.findViewById(R.id.textView);
        tv.setText(sp);
        // LinkMovementMethod is what passes taps on to the ClickableSpan; without it, the span
        // does not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // The same variables are reused for the second paragraph, which has two links.
        text = (SpannedString) getText(R.string.signa_preregister_popup_message_p4);

        // This string needs at least two annotations. annotations[0] opens link 2 and
        // annotations[1] opens link 3, in the order getSpans returns them.
        sp = new SpannableString(text);
        annotations = sp.getSpans(0, text.length(), Annotation.class);
        sp.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View view) {
                           Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.signa_preregister_popup_link_2)));
                           startActivity(i);
                       }
                   }
                , text.getSpanStart(annotations[0]), text.getSpanEnd(annotations[0]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link)), text.getSpanStart(annotations[0]), text.getSpanEnd(annotations[0]), 0);
        sp.setSpan(new UnderlineSpan(), text.getSpanStart(annotations[0]), text.getSpanEnd(annotations[0]), 0);


        sp.setSpan(new ClickableSpan() {
                       @Override
                       public void onClick(View view) {
                           Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.signa_preregister_popup_link_3)));
                           startActivity(i);
                       }
                   }
                , text.getSpanStart(annotations[1]), text.getSpanEnd(annotations[1]), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.link)), text.getSpanStart(annotations[1]), text.getSpanEnd(annotations[1]), 0);
        sp.setSpan(new UnderlineSpan(), text.getSpanStart(annotations[1]), text.getSpanEnd(annotations[1]), 0);

        // The second paragraph goes into a separate TextView, which needs its own movement method
        // for its links to work.
        tv = dialogPreRegister.findViewById(R.id.textView4);
        tv.setText(sp);
        tv.setMovementMethod(LinkMovementMethod.getInstance());


        builder.setView(dialogPreRegister);
        // Continue goes on to signup; cancel only closes the dialog.
        builder.setPositiveButton(getString(R.string.continue_s), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int id) {

                startActivityAnimated(SignupActivity.class, false);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons must
        // be chosen.
        builder.setCancelable(false);
        builder.create().show();
    }


    /**
     * A tt_data extra takes precedence over an alert id in startAlertDetails.
     */
    private boolean isHasTTAlert() {
        return ttData != null;
    }

    /**
     * Navigation does not wait for fetchAlertData, which runs in the background while the download
     * screen opens. When neither extra was present, PUSH_NOTIFICATION_ALERT_ID is stored as null.
     */
    private void startAlertDetails() {
        Bundle bundle = new Bundle();

        if (isHasTTAlert()) {
            bundle.putString("tt_data", ttData);
        } else {
            //Obtains alert details outside tt
            fetchAlertData();
            bundle.putString("PUSH_NOTIFICATION_ALERT_ID", alertIdFromPush);
        }

        goToDownloadActivity(bundle);
    }

    /**
     * This work uses the application context and reads login data fresh, because the welcome
     * activity is removed from the task right after this call.
     */
    private void fetchAlertData() {
        //Retrieve alert details
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final Context context = TravelOracleApplication.getAppContext();
                TravelRestClient restClient = new TravelRestClient();
                // KEY_LAST_DATE is null when never saved and is passed to the request as is.
                final String lastDate = SharedPrefUtil.readPreferences(context, "KEY_LAST_DATE", null);
                restClient.getAppDataAlert(AuthUtils.getInstance().getUserId(context), lastDate,
                        AuthUtils.getInstance().getLoginData(context).getPolicyNumber(), null, new Callback<ResponseAppData>() {
                            @Override
                            public void onResponse(Call<ResponseAppData> call, Response<ResponseAppData> response) {

                                // Only a successful response is stored through
                                // Utils.updateOrSaveinDb; error statuses and failures are dropped
                                // silently.
                                if (response.isSuccessful()) {
                                    Utils.updateOrSaveinDb(response.body(), context);
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseAppData> call, Throwable t) {
                            }
                        }, null);
            }
        });
    }

    @Override
    public void onUpdated() {
        // With no extras the download screen opens without a bundle. Any extras, even ones without
        // alert keys, go through startAlertDetails.
        if (getIntent().getExtras() == null) {
            goToDownloadActivity(null);
        } else {
            startAlertDetails();
        }
    }

    @Override
    public void shouldUpdateToken() {
        // The token is deleted first so the next fetch in TokenDeleteListener returns a new token
        // to compare with the stored one.
        FirebaseMessaging.getInstance().deleteToken()
                .addOnCompleteListener(new TokenDeleteListener(this, this));
    }

    private void showRootDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.warning));
        builder.setMessage(getResources().getString(R.string.this_device_has_been_rooted));
        // Continue reads the login data again and takes the same path onCreate uses on a device
        // that is not rooted.
        builder.setPositiveButton(getString(R.string.continue_s), (dialog, id) -> {
            if (AuthUtils.getInstance().getLoginData(this) != null) {
                loadingScreen.setVisibility(View.VISIBLE);
                new UpdateContent().updateConfig(this, this);
            } else {
                checkPlayServices();
            }
        });
        builder.setNegativeButton(getString(R.string.close_app), (dialog, id) -> {
            // Close app ends the whole process with exit status 0, not just this activity.
            System.exit(0);
        });

        builder.setCancelable(false);
        builder.create().show();
    }
}
