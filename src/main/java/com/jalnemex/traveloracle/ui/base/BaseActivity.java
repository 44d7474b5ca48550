/*
 * Base screen for the app's activities: it applies the saved locale, opens and closes per-screen
 * Realm instances on demand, shows a progress dialog and launches other screens with slide
 * animations. Between onResume and onPause it listens for local "ttAlerts" broadcasts,
 * location-tracking callbacks and app-state callbacks, and it redirects to the auth, force-update
 * or no-access screens when stored flags ask for it. Push-alert data, from the launching intent or
 * from a broadcast, becomes an alert dialog whose buttons can send HTTP actions or a check-in. A
 * check-in takes the last location, geocodes it, fetches an event hub token and posts one JSON
 * record. PIN prompts compare input with a stored preference and count wrong entries.
 */
package com.jalnemex.traveloracle.ui.base;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.backend.TravelRestClient;
import com.jalnemex.traveloracle.backend.gcm.RegistrationIntentService;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.backend.realmDao.serviceData.RealmEventHubDao;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.cobrand.CobrandSwissKnife;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.auth.ConfirmAuthActivity;
import com.jalnemex.traveloracle.ui.auth.ForceUpdateActivity;
import com.jalnemex.traveloracle.ui.auth.NoAccessActivity;
import com.jalnemex.traveloracle.ui.main.profile.fragments.ProfileFragment;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertActivity;
import com.jalnemex.traveloracle.ui.main.travel.TravelAlertDetailsActivity;
import com.jalnemex.traveloracle.utils.DialogUtils;
import com.jalnemex.traveloracle.utils.IntentUtils;
import com.jalnemex.traveloracle.utils.InternalLocationTracking;
import com.jalnemex.traveloracle.utils.InternalLocationTrackingListener;
import com.jalnemex.traveloracle.utils.ServerUtils;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.extension.LocationPermission;
import com.jalnemex.traveloracle.utils.interfaces.AppStateListener;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;
import com.jalnemex.traveloracle.utils.translation.LocaleContextWrapper;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Subclasses get Realm access through getRealm, country-change callbacks through onCountryChange
 * and app-state callbacks such as shouldConfirmAuth, but only while resumed, because every
 * listener is registered in onResume and removed in onPause.
 */
public class BaseActivity extends AppCompatActivity implements RealmGeneratorEntity, InternalLocationTrackingListener, AppStateListener {

	/**
	 * Stored PIN preference row from the private Realm; getPinPref fills it at most once while it
	 * stays non-null.
	 */
	private RealmPreferenceDao pinPref;

	/**
	 * Replaced by a new dialog whenever showProgress finds none showing; dropped in onDestroy
	 * after being dismissed.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Public Realm opened on demand by getRealmDefault and closed in onDestroy.
	 */
	private Realm          realmDefault;
	/**
	 * Filled by getSystemService the first time the layout inflater service is requested;
	 * getLayoutInflater returns this field directly.
	 */
	public  LayoutInflater layoutInflater;
	/**
	 * Wrong PIN entries in the current prompt chain; reset to 0 by the public
	 * askPinAndStartActivity and on a correct entry; the threshold of 3 sits in
	 * checkMaxMistakesAndIncrement.
	 */
	int numberOfMistakes = 0;
	/**
	 * Gate for showImpossibleCheckInPopUp; tapping OK on that popup sets it back to false, so
	 * later failures stay silent until a subclass sets it again.
	 */
	protected boolean shouldShowCheckinStatus = false;

	/**
	 * The tag for adding the main Fragment into the Activity
	 */
	public final static String TAG_CONTAINER_FRAGMENT = "CONTAINER_FRAGMENT_TAG";
	/**
	 * Read in onCreate from "KEY_APP_CURRENT_LOCALE", falling back to R.string.locale;
	 * attachBaseContext reads the separate key "KEY_CURRENT_LOCALE".
	 */
	private             String currentAppLocale;
	/**
	 * Private user Realm, opened on demand by getRealm and closed in onDestroy.
	 */
	private             Realm  realm;




	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentAppLocale = SharedPrefUtil.readPreferences(this,
		                                                  "KEY_APP_CURRENT_LOCALE",
		                                                  this.getString(R.string.locale));
		// Runs after super.onCreate, so the window already exists when the status bar is restyled.
		CobrandSwissKnife.getInstance().customizeStatusBar(this);
	}

	//change language

	@Override
	protected void attachBaseContext(Context newBase) {
		// attachBaseContext runs before onCreate, so the language comes straight from preferences
		// with "en" as default; the wrapped context makes resource lookups in this activity use
		// that language.
		String lang = SharedPrefUtil.readPreferences(newBase, "KEY_CURRENT_LOCALE", "en");
		super.attachBaseContext(LocaleContextWrapper.Companion.wrap(newBase, lang));
	}

	/**
	 * Leaves the activity the same way as the back button does
	 *
	 */

	protected void finishAnimated() {
		// Delegates to onBackPressed so it also hides the keyboard and plays the slide-out
		// animation.
		onBackPressed();
	}

	protected RealmConfiguration getPrivateCurrentUserRealmConfig() {
		// The cast requires the application object to be a TravelOracleApplication; any other
		// class throws ClassCastException.
		TravelOracleApplication application = (TravelOracleApplication) getApplication();
		return application.getCurrentUserRealmConfig();
	}

	protected RealmConfiguration getPublicRealmConfig() {
		TravelOracleApplication application = (TravelOracleApplication) getApplication();
		return application.getRealmDefaultConfiguration();
	}

	/**
	 * Start some activity without any flags
	 *
	 */
	public void startActivityAnimated(Class activityClass, boolean withFinish) {
		// A flags value of 0 starts the Intent with no flags.
		startActivityAnimated(activityClass, withFinish, 0);
	}

	/**
	 * Start some activity with some additional flags
	 *
	 */
	public void startActivityAnimated(Class activityClass, boolean withFinish, int flags) {
		startActivityAnimated(activityClass, withFinish, flags, null);
	}

	public void startActivityAnimated(Class activityClass, boolean withFinish, int flags, Bundle bundle) {
		// This overload always animates; pass animated=false through the five-argument version to
		// skip the transition.
		startActivityAnimated(activityClass, withFinish, flags, bundle, true);
	}

	/**
	 * Start some activity with some additional flags and bundles
	 *
	 */

	public void startActivityAnimated(Class activityClass, boolean withFinish, int flags, Bundle bundle, boolean animated) {
		Intent i = new Intent(this, activityClass);
		// setFlags replaces any flags on the Intent rather than adding to them.
		i.setFlags(flags);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		startActivity(i);
		if (animated) {
			// The slide-in animation is applied to the transition just started; the current screen
			// stays still.
			overridePendingTransition(R.anim.slide_in_right, R.anim.nothing);
		}
		if (withFinish) {
			// Finishing after startActivity removes the caller from the back stack, so back from
			// the new screen does not return here.
			finish();
		}
	}


	@Override
	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	@Override
	public Object getSystemService(String name) {
		// The name must be non-null because equals is called on it; every other service goes
		// straight to the superclass.
		if (name.equals(Context.LAYOUT_INFLATER_SERVICE)) {
			if (layoutInflater == null) {
				layoutInflater = (LayoutInflater) super.getSystemService(name);
			}
			return layoutInflater;
		} else {
			return super.getSystemService(name);
		}

	}

	/**
	 * This method will check internet connection available now
	 *
	 * @return true - available, false - not.
	 */
	public boolean checkInternet() {
		// Shows a short no-internet toast when offline; checkInternetNoAlert runs the same test
		// silently.
		boolean isNetworkAvailable = isNetworkAvailable(this);

		if (!isNetworkAvailable) {
			Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
		}

		return isNetworkAvailable;
	}

	public boolean checkInternetNoAlert() {
		return isNetworkAvailable(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The locale hook runs before any alert dialog below is built.
		updateLocale();
		// Registered on every resume and unregistered in onPause; the two calls must stay paired
		// or the receiver leaks or fails to unregister.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
		                                                         new IntentFilter("ttAlerts"));
		// A NullPointerException from the tracking singleton is printed and ignored so the rest of
		// onResume still runs.
		try {
			InternalLocationTracking.getInstance().subscribe(this);
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}
		// Push data carried by the launching intent is shown once as an alert; when an acknowledge
		// link is present it takes the assist-link slot and the dialog becomes acknowledgeable.
		if (getIntent().hasExtra("PUSH_NOTIFICATION_BASED_ALERT_ID")
		    || getIntent().hasExtra("PUSH_NOTIFICATION_ASSIST_LINK")
		    || getIntent().hasExtra("PUSH_NOTIFICATION_ACKNOLEDGED_LINK")
		) {
			String  body          = getIntent().getStringExtra("PUSH_NOTIFICATION_BODY");
			// A missing alert ID becomes 0, and the string "0" keeps showTTAlert from offering the
			// alert-details button.
			int     ttAlertIdInt  = getIntent().getIntExtra("PUSH_NOTIFICATION_BASED_ALERT_ID", 0);
			String  okAction      = getIntent().getStringExtra("PUSH_NOTIFICATION_OK_LINK");
			String  acknowledgeLink = getIntent().getStringExtra("PUSH_NOTIFICATION_ACKNOLEDGED_LINK");
			String  assistAction  = getIntent().getStringExtra("PUSH_NOTIFICATION_ASSIST_LINK");
			if (acknowledgeLink != null) {
				showTTAlert(body, String.valueOf(ttAlertIdInt), okAction, acknowledgeLink, true);
			} else {
				showTTAlert(body, String.valueOf(ttAlertIdInt), okAction, assistAction, false);
			}
			// The extras are removed so the same alert is not shown again on the next resume of
			// this intent.
			getIntent().removeExtra("PUSH_NOTIFICATION_BASED_ALERT_ID");
			getIntent().removeExtra("PUSH_NOTIFICATION_OK_LINK");
			getIntent().removeExtra("PUSH_NOTIFICATION_ACKNOLEDGED_LINK");
			getIntent().removeExtra("PUSH_NOTIFICATION_BODY");
			getIntent().removeExtra("PUSH_NOTIFICATION_ASSIST_LINK");
		}

		// Added on every resume and removed in onPause, matching the other registrations.
		TravelOracleApplication.getInstance().addListener(this);

		// The three flags are checked in turn and each only starts a screen without finishing this
		// one, so when several are "TRUE" all matching screens are launched.
		if (SharedPrefUtil.readPreferences(this, "KEY_IS_NEED_TO_RELOGIN", "FALSE").equals("TRUE")) {
			shouldConfirmAuth();
		}

		if (SharedPrefUtil.readPreferences(this, "KEY_FORCE_UPDATE", "FALSE").equals("TRUE")) {
			shouldUpdateApp();
		}

		if (SharedPrefUtil.readPreferences(this, "KEY_NO_ACCESS", "FALSE").equals("TRUE")) {
			noAccess();
		}

	}

	@Override
	public void onPause() {
		// The keyboard is hidden before super.onPause while the window still has focus.
		Utils.hideKeyboard(this);
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		try {
			InternalLocationTracking.getInstance().unSubscribe(this);
		} catch (NullPointerException nullPointerException) {
			nullPointerException.printStackTrace();
		}
		TravelOracleApplication.getInstance().removeListener(this);
	}

	/**
	 * On destroy clear some references and other things
	 */

	@Override
	public void onDestroy() {
		// Any visible dialog is dismissed before the reference is dropped.
		hideProgress();
		progressDialog = null;
		// Only open instances are closed; getRealm and getRealmDefault reopen them if called
		// later.
		if (realm != null && !realm.isClosed()) realm.close();
		if (realmDefault != null && !realmDefault.isClosed()) realmDefault.close();
		super.onDestroy();
	}


	/**
	 * Show progress dialog with some message
	 *
	 */

	public void showProgress() {
		// Returns early so a second call never stacks another dialog over a visible one.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}

		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.show();

		// Only cobrand builds with non-empty cobrand data get the custom layout, whose spinner is
		// tinted with the cobrand solid button colour using SRC_ATOP.
		if (CobrandSwissKnife.getInstance().isCobrandApp() &&
		    !CobrandSwissKnife.getInstance().getCobrandData(this).isEmpty()) {

			progressDialog.setContentView(R.layout.custom_progress_dialog);

			ProgressBar progressBar = progressDialog.findViewById(R.id.progressbar);
			progressBar.getIndeterminateDrawable()
			           .setColorFilter(Utils.parseColor(CobrandSwissKnife.getInstance()
			                                                             .getCobrandData(this)
			                                                             .getSolidButtonBackgroundColor()),
			                           PorterDuff.Mode.SRC_ATOP);

		}
	}

	/**
	 * Just hide already showed progress
	 */

	public void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Check, internet connection are available
	 *
	 */

	public static boolean isNetworkAvailable(Context ctx) {
		// Any exception, for example from a null ConnectivityManager, is reported as no network.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// The network counts as usable only when it exists, is available and is connected.
			return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo
						.isConnected();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		Utils.hideKeyboard(this);
		super.onBackPressed();
		// The exit animation mirrors the slide-in used by startActivityAnimated.
		overridePendingTransition(R.anim.nothing, R.anim.slide_out_right);
	}

	/**
	 * Start registration by Google Cloud Message services
	 */

	protected void startGcmRegistration() {
		// With Play Services present, KEY_GOT_PUSH_NOTIFICATION is cleared to null and the
		// registration service starts; otherwise the key is set to "TRUE" and no registration
		// runs.
		if (checkPlayServices()) {
			SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_GOT_PUSH_NOTIFICATION", null);
			Intent intent = new Intent(BaseActivity.this, RegistrationIntentService.class);
			startService(intent);
		} else {
			SharedPrefUtil.savePreferences(getApplicationContext(), "KEY_GOT_PUSH_NOTIFICATION", "TRUE");
		}
	}

	/**
	 * Check whether Google Play Services are available on the device.
	 */

	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int                   resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		// Any status other than SUCCESS counts as unavailable, including states the user could
		// resolve by updating.
		return resultCode == ConnectionResult.SUCCESS;
	}

	/**
	 * Asks user for PIN and start activity. If pin was wrong asks again
	 *
	 */

	public void askPinAndStartActivity(final Class clazz) {
		// Resetting here makes each new PIN request start a fresh chain of three attempts.
		numberOfMistakes = 0;
		askPinAndStartActivity(clazz, 0);
	}

	/**
	 * messageType picks the prompt: 0 asks for the PIN, 1 reports a wrong PIN, any other value
	 * shows the forgotten-PIN text; with no PIN stored the activity opens at once.
	 */
	private void askPinAndStartActivity(final Class clazz, final int messageType) {
		if (getPinPref() == null || getPinPref().getValue() == null || getPinPref().getValue().isEmpty()) {
			startActivityAnimated(clazz, false);
			return;
		}

		final String currentPin = getPinPref().getValue();

		DialogUtils.showPinEditTextAlert(this, "", messageType == 0 ? R.string.please_enter_pin : messageType == 1 ? R.string.wrong_pin : R.string.forgotten_pin, true, new DialogUtils.DialogValueEdited() {
				@Override
				public void onValueEdited(String userPin) {
					if (userPin != null && userPin.equals(currentPin)) {
						clearMaxNumber();
						startActivityAnimated(clazz, false);
						return;
					}

					// Example: the first and second wrong entries raise the count to 1 and 2, so
					// the prompt returns with type 1; the third makes it 3,
					// checkMaxMistakesAndIncrement returns true, and from then on every retry
					// shows type 2.
					if (checkMaxMistakesAndIncrement()) {
						askPinAndStartActivity(clazz, 2);
					} else {
						askPinAndStartActivity(clazz, 1);
					}
				}
			});
	}

	/**
	 * The same retry loop guards the current screen: a correct PIN only closes the prompt; the
	 * counter is not reset on entry, so it carries over from earlier prompts.
	 */
	protected void askPinCodeForCurrentActivity(int messageType) {
		if (getPinPref() == null || getPinPref().getValue() == null || getPinPref().getValue().isEmpty()) {
			return;
		}

		final String currentPin = getPinPref().getValue();

		DialogUtils.showPinEditTextAlert(this, "", messageType == 0 ? R.string.please_enter_pin : messageType == 1 ? R.string.wrong_pin : R.string.forgotten_pin, true, new DialogUtils.DialogValueEdited() {
				@Override
				public void onValueEdited(String userPin) {
					if (userPin != null && userPin.equals(currentPin)) {
						clearMaxNumber();
						return;
					}

					if (checkMaxMistakesAndIncrement()) {
						askPinCodeForCurrentActivity(2);
					} else {
						askPinCodeForCurrentActivity(1);
					}
				}
			});
	}


	private boolean checkMaxMistakesAndIncrement() {return checkMaxMistakesAndIncrement(true);}

	/**
	 * Returns true once the count is 3 or more; with shouldIncrement false it only checks.
	 * Example: count 2 becomes 3 and returns true, while count 1 becomes 2 and returns false.
	 */
	private boolean checkMaxMistakesAndIncrement(boolean shouldIncrement) {
		if (shouldIncrement) {
			numberOfMistakes++;
		}
		int     maxStepsToEraseData = 3;
		boolean returnResult        = true;

		if (numberOfMistakes < maxStepsToEraseData) {
			returnResult = false;
		}
		return returnResult;
	}


	private void clearMaxNumber() {
		numberOfMistakes = 0;
	}

	@Override
	public Realm getRealm() {
		// A closed instance is replaced, so callers always receive an open Realm owned by this
		// activity, which onDestroy closes.
		if (realm == null || realm.isClosed()) {
			realm = Utils.createRealmPrivateInstance(getApplicationContext());
		}

		return realm;
	}


	public Realm getRealmDefault() {
		if (realmDefault == null || realmDefault.isClosed()) {
			realmDefault = Utils.createRealmDefaultInstance(getApplicationContext());
		}
		return realmDefault;
	}


	protected RealmPreferenceDao getPinPref() {
		// Looks up the row whose "Key" is the sosPIN key; if none exists the field stays null and
		// the query runs again on the next call.
		if (pinPref == null) {
			pinPref = getRealm().where(RealmPreferenceDao.class)
			                           .equalTo("Key", ProfileFragment.DbPrefTypes.sosPIN.getKey()).findFirst();
		}

		return pinPref;

	}

	protected void showCountry(final String lastIsoCode, final String currentIsoCode) {
		// No country prompts appear on the auth, force-update or no-access screens.
		if (getLocalClassName().contains(ConfirmAuthActivity.class.getName())
		    || getLocalClassName().contains(ForceUpdateActivity.class.getName())
		    || getLocalClassName().contains(NoAccessActivity.class.getName())) {
			return;
		}

		NotificationManager mNotificationManager =
					(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification ID 1 is cancelled on every country change, before the tracking-state check.
		if (mNotificationManager != null) mNotificationManager.cancel(1);
		// A tracking state of 0 stops here, so no prompt is shown.
		if (TravelOracleApplication.getInstance().getTrackingState() == 0)
			return;
		String           cTitle         = getString(R.string.your_GPS_location_has_changed) + " ";
		// The new country must exist in the public Realm; otherwise nothing is shown.
		final RealmCountryDao currentCountryDao = getRealmDefault().where(RealmCountryDao.class).equalTo("IsoCode", currentIsoCode).findFirst();

		if (currentCountryDao == null) {
			return;
		}

		// An empty last code means no earlier country; that case only offers to watch the new one.
		if (!lastIsoCode.equals("")) {
			final RealmCountryDao lastCountryDao = getRealmDefault().where(RealmCountryDao.class).equalTo("IsoCode", lastIsoCode).findFirst();
			if (lastCountryDao == null) {
				return;
			}
			cTitle += getString(R.string.from) + " " + lastCountryDao.getCountryName() + " " + getString(R.string
			                                                                                                         .to)
			          + " " + currentCountryDao.getCountryName();
			final String finalCTitle       = cTitle;
			final String finalCountryName  = currentCountryDao.getCountryName();

			// If the previous country is watched, the user is first asked whether to stop watching
			// it; either answer then offers watching the new country, even when it is already
			// watched.
			if (lastCountryDao.isWatched()) {
				AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
				a_builder.setTitle(cTitle);
				a_builder.setMessage(getString(R.string.would_you_like_to_stop_receiving_alerts_for)
				                     + " " + lastCountryDao.getCountryName() + "?"
				);
				a_builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ServerUtils.watchCountry(getApplicationContext(),
						                         getRealmDefault(),
						                         lastCountryDao,
						                         false);
						watchCurrent(currentCountryDao, finalCTitle, finalCountryName);
					}
				});
				a_builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						watchCurrent(currentCountryDao, finalCTitle, finalCountryName);
					}
				});
				a_builder.setCancelable(false);
				AlertDialog alerts = a_builder.create();
				alerts.show();
			} else if (!currentCountryDao.isWatched()) {
				watchCurrent(currentCountryDao, cTitle, currentCountryDao.getCountryName());
			}
		} else {
			String c_title = cTitle + getString(R.string.to) + currentCountryDao.getCountryName();
			if (!currentCountryDao.isWatched()){
				watchCurrent(currentCountryDao, c_title, currentCountryDao.getCountryName());}
		}
	}

	private void watchCurrent(final RealmCountryDao current, String cTitle, String name) {
		// The dialog cannot be cancelled, so the user must answer; only "yes" asks the server to
		// watch the country.
		AlertDialog.Builder b_builder = new AlertDialog.Builder(this);
		b_builder.setTitle(cTitle);
		b_builder.setMessage(getString(R.string.would_you_like_to_start_receiving_alerts_for) + " " + name + "?");
		b_builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ServerUtils.watchCountry(getApplicationContext(),
				                         getRealmDefault(),
				                         current,
				                         true);
			}
		});
		b_builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {}
		});
		b_builder.setCancelable(false);
		AlertDialog alert = b_builder.create();
		alert.show();
	}

	public void showTTAlert(String body, final String okAction, final String assistAction,
	                        boolean isAcknolegable, DialogInterface.OnDismissListener dismissListener) {
		// Passes ID "0", so no details button is shown; a Close button is added and the dismiss
		// listener is attached.
		showTTAlert(body, "0", okAction, assistAction, isAcknolegable, true, dismissListener);
	}

	protected void showTTAlert(String body, final String ttAlertId, final String okAction,
	                           final String assistAction, boolean isAcknolegable) {
		// Used for push alerts: no Close button and a null dismiss listener.
		showTTAlert(body, ttAlertId, okAction, assistAction, isAcknolegable, false, null);
	}

	/**
	 * Buttons follow from the arguments: a non-empty, non-"0" ID with no assist link (null or the
	 * text "null") gives a details button; an assist link containing "http" gives
	 * acknowledge/cancel or OK/assist; otherwise the dialog only shows the message, plus Close
	 * when asked.
	 */
	protected void showTTAlert(String body, final String ttAlertId, final String okAction,
	                           final String assistAction, boolean isAcknolegable,
	                           boolean addNeutralButton, DialogInterface.OnDismissListener dismissListener) {
		AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
		a_builder.setMessage(Html.fromHtml(body));

		// ttAlertId must be non-null because isEmpty is called on it.
		if (!ttAlertId.isEmpty() && !ttAlertId.equals("0") && (assistAction == null || assistAction.equals("null"))) {
			a_builder.setPositiveButton(getString(R.string.view_full_alert_details_here), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						//open activity with certain data (alert ID)
						if (getRealmDefault().where(RealmAlertDao.class).equalTo("ID", ttAlertId)
						                               .findFirst() != null) {
							startActivityAnimated(TravelAlertDetailsActivity.class,
							                      false,
							                      0,
							                      IntentUtils.createBundleWithAlertId(ttAlertId),
							                      false
							);
						} else {
							startActivityAnimated(TravelAlertActivity.class, false, 0, null);
						}
					}
				});
		} else if (assistAction != null && assistAction.contains("http")) {

			// The acknowledge button posts to the assist link, while cancel only asks the subclass
			// to refresh its message count.
			if (isAcknolegable) { //acknowledge action
				a_builder.setNegativeButton(getString(R.string.i_acknowledge), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							sendServiceAction(assistAction);
						}
					});

				a_builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, final int id) {
							updateMessageCount();
						}
					});
			} else { //ok and assist action
				a_builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							sendServiceAction(okAction);
							// Android 10 and newer read the last fix from the fused provider;
							// older versions read the passive provider through LocationManager.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
								sendLocationAPI30();
							} else {
								sendLocation();
							}
						}
					});

				a_builder.setPositiveButton(getString(R.string.assist), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							sendServiceAction(assistAction);
						}
					});
			}
			// Action dialogs cannot be dismissed by tapping outside or pressing back, so the user
			// must pick a button.
			a_builder.setCancelable(false);
		}

		if (addNeutralButton) {
			a_builder.setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		}

		AlertDialog alert = a_builder.create();
		// A null listener from the push overload means nothing runs on dismiss.
		alert.setOnDismissListener(dismissListener);
		alert.show();
	}


	private void sendServiceAction(final String action) {
		// A null link, such as a missing OK link, sends nothing.
		if (action == null) {
			return;
		}

		final Request request = new Request.Builder()
					.url(action)
					.build();

		Observable<Response> observable = Observable.create(new ObservableOnSubscribe<Response>() {
			// One client is created for each Observable built here.
			OkHttpClient client = new OkHttpClient();

			@Override
			public void subscribe(ObservableEmitter<Response> emitter) throws Throwable {
				try {
					Response response = client.newCall(request).execute();
					if (response.isSuccessful()) {
						emitter.onNext(response);
						emitter.onComplete();
						return;
					}
				} catch (IOException ioException) {
					emitter.onError(ioException);
				}
			}
		});

		// The request runs on the IO scheduler and the response is ignored; the empty error
		// consumer keeps errors from reaching the global RxJava handler after doOnError prints
		// them.
		observable.subscribeOn(Schedulers.io()).
					observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> {
							throwable.printStackTrace();
						}).
					subscribe(response -> {}, throwable -> {});

	}

	@Override
	public void onCountryChange(String lastIsoCode, String currentIsoCode) {
		showCountry(lastIsoCode, currentIsoCode);
	}

	/**
	 * On Android 6 and above checks whether the app is ignoring battery optimizations.
	 *
	 */

	protected boolean checkBatterySaveMode() {
		// Reports true below Android 6 or when no PowerManager is available, so those cases count
		// as not restricted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String       packageName  = getPackageName();
			PowerManager pm           = (PowerManager) getSystemService(POWER_SERVICE);
			if (pm != null) {
				return pm.isIgnoringBatteryOptimizations(packageName);
			}
		}

		return true;
	}


	protected void sendLocationAPI30() {
		FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
		try {
			// A missing location permission throws SecurityException and shows the location popup;
			// a successful call may still pass a null location, which sendLocation maps to the
			// same popup.
			fusedLocationClient.getLastLocation()
						.addOnSuccessListener(new OnSuccessListener<Location>() {
								@Override
								public void onSuccess(Location location) {
									sendLocation(location);
								}
							});
		} catch (SecurityException securityException) {
			showImpossibleCheckInPopUp(1);
		}
	}
	/**
	 * This method gets the last known location and triggers sendLocation(@location)
	 */

	protected void sendLocation() {
		// Returns silently when the permission check fails, without any popup.
		if (!LocationPermission.Companion.checkLocationPermissionWhileAppInUse(this, 1)) {
			return;
		}
		LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		if (mLocationManager == null) {
			showImpossibleCheckInPopUp(1);
			return;
		}

		// The passive provider's last known fix can be null, and that case is handled by the next
		// overload.
		sendLocation(mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));

	}

	/**
	 * This method
	 * 1. sends real time location to eventHub endpoint.
	 * 2.Shows popUp if the check-in has the impossible status
	 *
	 */

	private void sendLocation(Location location) {
		// Reason codes: 1 means no location, -1 selects the generic message, 0 means a network or
		// server failure.
		if (location == null) {
			showImpossibleCheckInPopUp(1);
			return;
		}

		if (!Utils.isNetworkAvailable(this)) {
			showImpossibleCheckInPopUp(-1);
			return;
		}

		// Seconds since the epoch, taken before the geocoding and token round trips.
		final long timestamp = System.currentTimeMillis() / 1000;

		try {
			Geocoder geocoder = new Geocoder(this);
			// The geocoder runs on the calling thread; any exception it throws ends in reason 0,
			// and an empty result sends an empty country code.
			List<Address> addresses = geocoder.getFromLocation(location.getLatitude(),
			                                                   location.getLongitude(),
			                                                   1);
			final String        countryIsoCode = !addresses.isEmpty() ? addresses.get(0).getCountryCode() : "";
			TravelRestClient restClient = new TravelRestClient();
			// A fresh event hub token is fetched for every check-in; an empty response body shows
			// reason 0.
			restClient.updateEventHubToken(new Callback<RealmEventHubDao>() {
				@Override
				public void onResponse(
							Call<RealmEventHubDao> call,
							retrofit2.Response<RealmEventHubDao> response
				) {
					if (response.body() == null) {
						showImpossibleCheckInPopUp(0);
						return;
					}
					final String uri   = response.body().getUri();
					final String token = response.body().getToken();
					try {
						// Any exception from building the request, including a null login record
						// or a JSON error, is caught here and shows reason 0.
						sendToEventHub(uri,
						               token,
						               timestamp,
						               countryIsoCode,
						               location.getLatitude(),
						               location.getLongitude()
						);
					} catch (Exception exception) {
						exception.printStackTrace();
						showImpossibleCheckInPopUp(0);
					}
				}


				@Override
				public void onFailure(Call<RealmEventHubDao> call, Throwable throwable) {
					showImpossibleCheckInPopUp(0);
					throwable.printStackTrace();
				}
			});
		} catch (Exception e) {
			showImpossibleCheckInPopUp(0);
		}
	}

	private void sendToEventHub(final String uri, final String token, final long timestamp,
	                            final String countryIsoCode, final double latitude,
	                            final double longitude) throws Exception {

		// Without a stored push token the record carries an empty deviceToken.
		String           pushToken = SharedPrefUtil.readPreferences(this, "KEY_PUSH_NOTIFICATION_TOKEN", "");
		LoginResponseDao loginData = AuthUtils.getInstance().getLoginData(this);

		// The body is a JSON array holding one object, with checkedIn sent as the string "true".
		JSONArray  jsonArray  = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("deviceToken",
		               pushToken);
		jsonObject.put("timestamp", timestamp);
		jsonObject.put("latitude", latitude);
		jsonObject.put("longitude", longitude);
		jsonObject.put("countryISO", countryIsoCode);
		jsonObject.put("tenantName", loginData.getTenantName());
		jsonObject.put("checkedIn", "true");
		jsonArray.put(jsonObject);

		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
		                                      jsonArray.toString());
		final Request request = new Request.Builder()
					.url(uri)
					.post(body)
					.header("Authorization", token)
					.build();

		Observable<Response> observable = Observable.create(subscriber -> {
					OkHttpClient client = new OkHttpClient();
					try {
						Response response = client.newCall(request).execute();
						if (response.isSuccessful()) {
							subscriber.onNext(response);
							subscriber.onComplete();
						} else {
							// Non-success responses become an error; failures from here on are
							// only printed and never show the check-in popup.
							subscriber.onError(new Exception("error"));
						}
					} catch (IOException ioException) {
						subscriber.onError(ioException);
					}
				}
		);


		observable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(response -> {}, Throwable::printStackTrace);
	}

	protected void showImpossibleCheckInPopUp(int reason) {
		// Returns early while the gate is off, so no popup appears.
		if (!shouldShowCheckinStatus) {
			return;
		}
		String           okButtonText = getString(R.string.ok);
		AlertDialog.Builder a_builder    = new AlertDialog.Builder(this);
		a_builder.setTitle(getResources().getString(R.string.check_in_btn));
		// Example: reason 1 gives the location message, 0 the internet message, and any other
		// value such as -1 the generic text.
		switch (reason) {
			case 0:
				a_builder.setMessage(getResources().getString(R.string.check_in_pop_up_impossible_by_internet_message));
				break;
			case 1:
				a_builder.setMessage(getResources().getString(R.string.check_in_pop_up_impossible_by_location_message));
				break;
			default:
				a_builder.setMessage(getResources().getString(R.string.check_in_pop_up_impossible_message));
				break;
		}
		a_builder.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Tapping OK turns the gate off, so later failures stay silent.
				shouldShowCheckinStatus = false;
			}
		});

		a_builder.setCancelable(false);
		AlertDialog alert = a_builder.create();
		alert.show();

	}

	/**
	 * Start Confirm Auth screen
	 */
	protected void openConfirmAuth() {
		// Starts the screen with animation and keeps this activity; the stored flag is not cleared
		// here.
		startActivityAnimated(ConfirmAuthActivity.class, false);
	}

	/**
	 * Start Confirm No Access screen
	 */
	protected void openNoAccess() {
		startActivityAnimated(NoAccessActivity.class, false);
	}

	/**
	 * Start Force Update screen
	 */
	protected void openForceUpdate() {
		startActivityAnimated(ForceUpdateActivity.class, false);
	}

	@Override
	public void shouldConfirmAuth() {
		// Called by the application while this screen is resumed, and from onResume when the
		// stored flag is set.
		openConfirmAuth();
	}

	@Override
	public void shouldUpdateApp() {
		openForceUpdate();
	}

	@Override
	public void noAccess() {
		openNoAccess();
	}

	@Override
	public void updateState() {
		updateStatus();
	}

	/**
	 * Empty hooks that subclasses override; updateMessageCount runs after cancelling an
	 * acknowledgeable alert and updateStatus on app-state updates.
	 */
	protected void updateMessageCount() {}

	protected void updateStatus() {}

	public void updateLocale() {}

	/**
	 * Returns true when the build tags contain "test-keys" on a non-emulator, when Superuser.apk
	 * exists (even on an emulator), or when su exists on a non-emulator.
	 */
	public static boolean isRooted(Context context) {

		// get from build info
		boolean emulator    = isEmulator(context);
		String  buildTags   = android.os.Build.TAGS;
		boolean hasTestKeys = !emulator && (buildTags != null && buildTags.contains("test-keys"));

		if (hasTestKeys) {
			return true;
		}

		// check if /system/app/Superuser.apk is present
		boolean superuserApk = (new File("/system/app/Superuser.apk")).exists();
		if (superuserApk) {
			return true;
		}
		File file = new File("/system/xbin/su");
		// check if /system/xbin/su is present
		boolean su = !emulator && file.exists();
		return su;
	}

	public static boolean isEmulator(Context context) {
		// Counts as an emulator when the product is "sdk" or "google_sdk" or when ANDROID_ID is
		// null.
		String androidId = Settings.Secure.getString(context.getContentResolver(),
		                                             Settings.Secure.ANDROID_ID);
		return ("sdk".equals(android.os.Build.PRODUCT)) || ("google_sdk".equals(android.os.Build.PRODUCT)) ||
					androidId == null;
	}

	/**
	 * Reads the same extras as the intent path in onResume and shows the same alert; it is
	 * registered only while resumed, so broadcasts sent while paused are not shown.
	 */
	private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String  body          = intent.getStringExtra("PUSH_NOTIFICATION_BODY");
			int     ttAlertId     = intent.getIntExtra("PUSH_NOTIFICATION_BASED_ALERT_ID", 0);
			String  okAction      = intent.getStringExtra("PUSH_NOTIFICATION_OK_LINK");
			String  acknowledgeLink = intent.getStringExtra("PUSH_NOTIFICATION_ACKNOLEDGED_LINK");
			String  assistAction  = intent.getStringExtra("PUSH_NOTIFICATION_ASSIST_LINK");

			if (acknowledgeLink != null) {
				showTTAlert(body, String.valueOf(ttAlertId), okAction, acknowledgeLink, true);
			} else {
				showTTAlert(body, String.valueOf(ttAlertId), okAction, assistAction, false);
			}
		}
	};

}
