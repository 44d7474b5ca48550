/*
 * Shows a contact screen with two buttons: one dials the logged-in user's contact phone, and the
 * other switches the hosting MessageActivity to its message state. onCreateView inflates the
 * layout, binds the views and then attaches both click handlers. The call path checks the
 * CALL_PHONE permission first, and when it is not granted it only requests it without placing a
 * call.
 */
package com.jalnemex.traveloracle.ui.main.message.fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.jalnemex.traveloracle.R;
import com.jalnemex.traveloracle.backend.responseDao.LoginResponseDao;
import com.jalnemex.traveloracle.persistAndControl.AuthUtils;
import com.jalnemex.traveloracle.ui.base.fragments.BaseFragment;
import com.jalnemex.traveloracle.ui.main.message.MessageActivity;

public class MessageContactFragment extends BaseFragment {

    /**
     * Passed to requestPermissions so a permission result callback can tell this request apart
     * from others.
     */
    private static final int CALL_PHONE_PERMISSION_REQUEST_CODE = 101;
    View callButton;

    View messageButton;

    public static MessageContactFragment newInstance() {
        return new MessageContactFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_message_contact, container, false);
        // Binding must come before the listeners below, since both fields are null until then.
        ButterKnife.bind(this, v);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callHealix();
            }
        });

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openNewMessage();
            }
        });

        return v;
    }

        private void callHealix()
    {
        // The number comes from the stored login data; with no contact phone the tap does nothing.
        LoginResponseDao user = AuthUtils.getInstance().getLoginData(getActivity().getApplicationContext());
        String phone = user.getContactPhone();
        if (phone == null)
            return;

        // Spaces are stripped so the tel: URI carries one unbroken number, e.g. "12 34 56" becomes
        // "123456".
        phone = phone.replace(" ", "");

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{Manifest.permission.CALL_PHONE},
                    CALL_PHONE_PERMISSION_REQUEST_CODE);
        } else {
            // ACTION_CALL places the call directly without a dialer step, which is why this branch
            // needs the permission.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    /**
     * The host must be a MessageActivity or the cast fails.
     */
    private void openNewMessage()
    {
        ((MessageActivity) getActivity()).setState(MessageActivity.State.MESSAGE);
    }
}
