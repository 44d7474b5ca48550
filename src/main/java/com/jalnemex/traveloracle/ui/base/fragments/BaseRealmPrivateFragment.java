/*
 * Opens the private Realm lazily on the first getRealm call, opens it again if it has been closed,
 * and closes it in onDestroy.
 */
package com.jalnemex.traveloracle.ui.base.fragments;

import android.os.Bundle;

import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.Realm;

public abstract class BaseRealmPrivateFragment extends BaseFragment implements RealmGeneratorEntity
{
	private Realm realm;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (realm != null && !realm.isClosed())
		{
			realm.close();
		}
	}

	@Override
	public Realm getRealm()
	{
		if (realm == null || realm.isClosed())
		{
			// Unlike the default-Realm fragment, this uses the fragment's context and does not
			// catch errors from opening.
			realm = Utils.createRealmPrivateInstance(getContext());
		}
		return realm;
	}
}
