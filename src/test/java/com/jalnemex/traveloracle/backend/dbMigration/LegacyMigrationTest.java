package com.jalnemex.traveloracle.backend.dbMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.jalnemex.traveloracle.AppTestBase;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.encrypt.ImageEncryptionHelper;

import com.jalnemex.traveloracle.TravelOracleApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;

import io.realm.Realm;

/** Job 26: an old SQLite database of the earlier version moves into Realm at the app's start. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LegacyMigrationTest extends AppTestBase {

    private static final File OLD_DB = new File("/data/data/com.jalnemex.TravelOracle/cache/TravelGuardian.db");

    private static void oldDatabase() {
        OLD_DB.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(OLD_DB, null);
        db.execSQL("CREATE TABLE preferences (id TEXT, key TEXT, value TEXT)");
        db.execSQL("CREATE TABLE medical_doctor (c0, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14)");
        db.execSQL("CREATE TABLE medical_history (c0, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10)");
        db.execSQL("CREATE TABLE medical_medication (c0, c1, c2, c3, c4, c5, c6, c7, c8)");
        db.execSQL("CREATE TABLE medical_vaccination_history (c0, c1, c2, c3, c4, c5, c6)");
        db.execSQL("CREATE TABLE documents (id TEXT, name TEXT, image BLOB)");
        db.execSQL("CREATE TABLE countries (c0, c1, code, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, watched INTEGER)");
        db.execSQL("INSERT INTO preferences VALUES ('7', 'sosPIN', '4321')");
        db.execSQL("INSERT INTO medical_doctor VALUES ('1', 'd1', 'u1', 'Dr. Weber', 'GP', 'Main St 1', '+49 30 1', '', '', '', 'weber@example.com', '', 'Berlin', '', 'DE')");
        ContentValues document = new ContentValues();
        document.put("id", "1");
        document.put("name", "Passport");
        document.put("image", new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4});
        db.insert("documents", null, document);
        db.execSQL("INSERT INTO countries (code, watched) VALUES ('DE', 1)");
        db.execSQL("INSERT INTO countries (code, watched) VALUES ('JP', 0)");
        db.close();
    }

    @After
    public void noOldDatabase() {
        OLD_DB.delete();
    }

    @Test
    public void oldDataMovesIntoRealmAtStart() {
        // The old database lies on the device before the app starts.
        oldDatabase();
        app = (TravelOracleApplication) RuntimeEnvironment.getApplication();
        Realm privateRealm = Realm.getInstance(app.getCurrentUserRealmConfig());
        waitUntil("the private data", () -> privateRealm.where(RealmDocuments.class).count() == 1
                && privateRealm.where(RealmMedicalItem.class).count() == 1);
        assertEquals("4321", privateRealm.where(RealmPreferenceDao.class).equalTo("Key", "sosPIN").findFirst().getValue());
        assertEquals("Dr. Weber", privateRealm.where(RealmMedicalItem.class).findFirst().getDoctor().getDoctorName());
        RealmDocuments passport = privateRealm.where(RealmDocuments.class).findFirst();
        assertEquals("Passport", passport.getDocumentName());
        File stored = new File(new ImageEncryptionHelper(app).createInternalFolderIfNotExist(), ImageEncryptionHelper.getName(passport.getLocalFileName()));
        assertTrue(stored.length() > 8);
        privateRealm.close();

        // The watched countries move once the countries are stored, then the old database goes.
        assertTrue(OLD_DB.exists());
        reachHome("anna.traveller@example.com", "Travel2024!");
        Realm realm = Realm.getInstance(app.getRealmDefaultConfiguration());
        waitUntil("the watched country", () -> realm.where(RealmCountryDao.class).equalTo("IsoCode", "DE").equalTo("Watched", true).count() == 1);
        assertEquals(0, realm.where(RealmCountryDao.class).equalTo("IsoCode", "JP").equalTo("Watched", true).count());
        realm.close();
        waitUntil("the old database to go", () -> !OLD_DB.exists());
    }
}
