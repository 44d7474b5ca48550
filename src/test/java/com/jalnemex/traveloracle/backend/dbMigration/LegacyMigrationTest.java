package com.jalnemex.traveloracle.backend.dbMigration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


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

/** An old SQLite database of the earlier version moves into Realm at the app's start. */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LegacyMigrationTest extends AppTestBase {

    private static final File OLD_DB = new File("/data/data/com.jalnemex.TravelOracle/cache/TravelGuardian.db");

    /**
     * The old database as the earlier version left it, made with the machine's sqlite3 (Python's):
     * Android's own SQLite here would start the app before the file is there.
     */
    private static void oldDatabase() throws Exception {
        OLD_DB.getParentFile().mkdirs();
        OLD_DB.delete();
        String sql = "CREATE TABLE preferences (id TEXT, key TEXT, value TEXT);"
                + "CREATE TABLE medical_doctor (c0, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14);"
                + "CREATE TABLE medical_history (c0, c1, c2, c3, c4, c5, c6, c7, c8, c9, c10);"
                + "CREATE TABLE medical_medication (c0, c1, c2, c3, c4, c5, c6, c7, c8);"
                + "CREATE TABLE medical_vaccination_history (c0, c1, c2, c3, c4, c5, c6);"
                + "CREATE TABLE documents (id TEXT, name TEXT, image BLOB);"
                + "CREATE TABLE countries (c0, c1, code, c3, c4, c5, c6, c7, c8, c9, c10, c11, c12, c13, c14, watched INTEGER);"
                + "INSERT INTO preferences VALUES ('7', 'sosPIN', '4321');"
                + "INSERT INTO medical_doctor VALUES ('1', 'd1', 'u1', 'Dr. Weber', 'GP', 'Main St 1', '+49 30 1', '', '', '',"
                + " 'weber@example.com', '', 'Berlin', '', 'DE');"
                + "INSERT INTO documents VALUES ('1', 'Passport', X'FFD8FFE001020304');"
                + "INSERT INTO countries (code, watched) VALUES ('DE', 1);"
                + "INSERT INTO countries (code, watched) VALUES ('JP', 0);";
        Process python = new ProcessBuilder("python3", "-c",
                "import sqlite3, sys; db = sqlite3.connect(sys.argv[1]); db.executescript(sys.argv[2]); db.commit()",
                OLD_DB.getPath(), sql).inheritIO().start();
        assertEquals(0, python.waitFor());
    }

    @After
    public void noOldDatabase() {
        OLD_DB.delete();
    }

    @Test
    public void oldDataMovesIntoRealmAtStart() throws Exception {
        // The old database lies on the device before the app starts.
        oldDatabase();
        app = (TravelOracleApplication) RuntimeEnvironment.getApplication();
        newTranslationCore(app);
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
