package com.jalnemex.traveloracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;

import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.ui.HomeActivity;
import com.jalnemex.traveloracle.ui.auth.SplashDownloadActivity;
import com.jalnemex.traveloracle.ui.auth.WelcomeActivity;
import com.jalnemex.traveloracle.utils.SharedPrefUtil;

import org.junit.Test;

import io.realm.Realm;

public class DownloadAndHomeTest extends AppTestBase {

    @Test
    public void downloadFillsTheStoreThenHomeOpens() {
        storeLogin("anna.traveller@example.com", "Travel2024!");
        start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        SplashDownloadActivity splash = follow(SplashDownloadActivity.class);
        ProgressBar bar = splash.findViewById(R.id.progress_bar);
        follow(HomeActivity.class);
        assertTrue(bar.getProgress() > 0);
        assertNotNull(SharedPrefUtil.readPreferences(app, "KEY_LAST_DATE", null));
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        assertEquals(5, realm.where(RealmCountryDao.class).count());
        // Home's first content update brings the alerts the download screen leaves out.
        waitUntil("the alerts", () -> realm.where(RealmAlertDao.class).count() == 9);
        realm.close();
    }
}
