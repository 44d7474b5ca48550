/*
 * Captures the generic type RealmList<RealmString> for Gson through a TypeToken subclass that
 * keeps a reference to its enclosing object.
 */
package com.jalnemex.traveloracle.ui.auth;

import com.google.gson.reflect.TypeToken;
import com.jalnemex.traveloracle.backend.realmDao.RealmString;

import io.realm.RealmList;

class SplashDownloadActivity$8$1 extends TypeToken<RealmList<RealmString>> {
    final SplashDownloadActivity$8 outer;

    SplashDownloadActivity$8$1(SplashDownloadActivity$8 outer) {
        super();
        this.outer = outer;
    }
}
