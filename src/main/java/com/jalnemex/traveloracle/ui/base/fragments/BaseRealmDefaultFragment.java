/*
 * Opens the default Realm lazily on the first getRealm call, opens it again if it has been closed,
 * and closes it in onDestroy.
 */
package com.jalnemex.traveloracle.ui.base.fragments;

import com.jalnemex.traveloracle.TravelOracleApplication;
import com.jalnemex.traveloracle.utils.Utils;
import com.jalnemex.traveloracle.utils.interfaces.RealmGeneratorEntity;

import io.realm.Realm;
import io.realm.exceptions.RealmError;

public abstract class BaseRealmDefaultFragment extends BaseFragment implements RealmGeneratorEntity
{
	private Realm realm;

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Checked first so that destroying a fragment that never opened a Realm, or already closed
		// it, is harmless.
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
			try
			{
				// Uses the application context, so opening does not depend on the fragment being
				// attached.
				realm = Utils.createRealmDefaultInstance(TravelOracleApplication.getAppContext());
			}
			catch (RealmError error)
			{
				// After a RealmError the previous value is returned, which is null or a closed
				// instance, so callers must handle either.
				error.printStackTrace();
			}
		}
		return realm;
	}
}
