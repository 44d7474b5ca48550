/*
 * Shows the no-access layout with one logout button. logOut empties both Realm databases, deletes
 * the Realm files, and resets shared preferences while carrying the push token across. It then
 * reports that token in an analytics event, ends the session through AuthUtils and launches
 * WelcomeActivity as a fresh task.
 */
package com.jalnemex.traveloracle.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.BaseActivity;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.utils.Analytics;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;
import com.jalnemex.traveloracle.utils.Utils;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the user the account has no access to the app. The only way on is to log out, which resets
 * the app as "use another account" does and returns to Welcome.
 */
public class NoAccessFragment extends BaseFragment {

    View logoutButton;

    public NoAccessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_no_access, container, false);
        logoutButton = rootView.findViewById(R.id.no_access_logout_button);

        logoutButton.setOnClickListener(view -> logOut());

        return rootView;
    }

    /**
     * Clears Realm contents and files, preferences (except the push token) and the session, then
     * opens Welcome in a new task.
     */
    private void logOut() {
        // The cast requires the host activity to be a BaseActivity, which supplies both Realm
        // instances and startActivityAnimated.
        BaseActivity activity = (BaseActivity) requireActivity();
        activity.getRealm().executeTransactionAsync(Realm::deleteAll);
        activity.getRealmDefault().executeTransactionAsync(Realm::deleteAll);
        activity.getRealm().close();
        activity.getRealmDefault().close();
        Utils.deleteRealm(requireContext());

        // The token is read before wipe clears it and is written back afterwards, so it survives
        // the reset.
        String pushToken = SharedPrefUtil.readPreferences(activity, "KEY_PUSH_NOTIFICATION_TOKEN", null);
        SharedPrefUtil.wipe(activity);
        SharedPrefUtil.savePreferences(activity, "KEY_PUSH_NOTIFICATION_TOKEN", pushToken);
        Map<String, String> map = new HashMap<>();
        map.put("token", pushToken);
        Analytics.ownEvent("TOKEN_NO_ACCESS", map);
        AuthUtils.getInstance().logOutUser(activity);

        // CLEAR_TASK with NEW_TASK removes every activity of the old session, so Back cannot
        // return to it.
        activity.startActivityAnimated(WelcomeActivity.class, true,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
