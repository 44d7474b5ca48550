/*
 * Gives fragments shared helpers, most of which forward to the host activity, which must be a
 * BaseActivity. These cover animated navigation, progress display and connectivity checks. Server
 * errors appear as a dialog whose text is translated first and shown on the main thread only while
 * the fragment is attached. The class can also start push registration when Google Play Services
 * are present and report whether the app is exempt from battery optimisation.
 */
package com.jalnemex.traveloracle.ui.base.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.gcm.RegistrationIntentService;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.translation.Translator;

public abstract class BaseFragment extends Fragment
{
	/**
	 * The cast needs an attached BaseActivity host; a detached fragment or another host type makes
	 * this call fail.
	 */
	public void startActivityAnimated(Class classActivity, boolean finish)
	{
		((BaseActivity) getActivity()).startActivityAnimated(classActivity, finish);
	}

	public void startActivityAnimated(Class classActivity, boolean finish, int flags)
	{
		((BaseActivity) getActivity()).startActivityAnimated(classActivity, finish, flags);
	}

	public void startActivityAnimated(Class classActivity, boolean finish, int flags, Bundle extra)
	{
		((BaseActivity) getActivity()).startActivityAnimated(classActivity, finish, flags, extra);
	}

	public void startActivityAnimated(Class classActivity, boolean finish, int flags, Bundle extra, boolean swipe)
	{
		((BaseActivity) getActivity()).startActivityAnimated(classActivity, finish, flags, extra, swipe);
	}

	@Override
	public void onPause()
	{
		// The keyboard is hidden before the fragment leaves the foreground, while the activity is
		// still available.
		Utils.hideKeyboard(requireActivity());
		super.onPause();
	}

	protected void showProgress()
	{
		// A null host, as after detaching, makes the call a no-op instead of a crash.
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null)
			activity.showProgress();
	}

	protected void hideProgress()
	{
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null)
			activity.hideProgress();
	}

	protected void showServerError()
	{
		// A reply that comes after the screen was left shows nothing.
		if (isAdded())
			showServerError(getString(R.string.error_on_server));
	}

	protected void showServerError(String message)
	{
		if (!isAdded())
			return;
		// A new Translator is made for each message.
		Translator translator = new Translator();
		// The dialog is built on the main thread, as a translation calls back on its own thread,
		// and only while the fragment is still attached.
		translator.translateText(message, requireContext(), translated ->
		{
			new Handler(Looper.getMainLooper()).post(() ->
			{
				// Checked again here because the fragment may detach between the translation
				// callback and the posted run.
				if (!isAdded())
					return;
				AlertDialog alertDialog = new AlertDialog.Builder(requireContext()).create();
				alertDialog.setTitle(getString(R.string.error));
				alertDialog.setMessage(translated);
				alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.cancel),
						(dialog, which) -> dialog.dismiss());
				alertDialog.show();
				// The message view exists only after show(), so centring has to come after it.
				TextView textView = alertDialog.findViewById(android.R.id.message);
				if (textView != null)
					textView.setGravity(Gravity.CENTER);
			});
			return null;
		});
	}

	protected boolean checkInternet()
	{
		return ((BaseActivity) getActivity()).checkInternet();
	}

	protected boolean checkInternetNoAlert()
	{
		return ((BaseActivity) getActivity()).checkInternetNoAlert();
	}

	protected void startGcmRegistration()
	{
		// Check device for Play Services APK.
		if (checkPlayServices())
		{
			// Start IntentService to register this application with GCM.
			Intent intent = new Intent(getContext(), RegistrationIntentService.class);
			// Nothing is started when Play Services are unavailable.
			getActivity().startService(intent);
		}
	}

	/**
	 * Checks whether Google Play Services are available on the device.
	 */
	private boolean checkPlayServices()
	{
		// Any result other than SUCCESS, such as missing, outdated or disabled services, counts as
		// unavailable.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
	}

	@TargetApi(Build.VERSION_CODES.M)
	protected boolean checkBatterySaveMode()
	{
		// Below API 23 there is no battery optimisation, so the method returns true, as it also
		// does when no PowerManager is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			String packageName = getActivity().getPackageName();
			PowerManager pm = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
			if (pm != null)
				return pm.isIgnoringBatteryOptimizations(packageName);
		}
		return true;
	}
}
