/*
 * Moves the rows of six old SQLite tables into the private Realm on an io thread and reports one
 * boolean on the main thread. startMigration skips all work and reports success when the old file
 * cannot be opened. Otherwise the subscribe body opens the old helper and the Realm into fields,
 * migrates preferences, doctors, history, medication, vaccinations and documents in that order,
 * then closes both. Each medical row is wrapped in a new RealmMedicalItem. Document images become
 * encrypted files, and only their outcome decides the reported result.
 */
package com.jalnemex.traveloracle.backend.dbMigration;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;
import com.jalnemex.traveloracle.encrypt.ImageEncryptionHelper;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;
import io.realm.exceptions.RealmException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Moves preferences, medical records and documents from the old SQLite database into the private
 * Realm. Each table is read whole and written in one transaction per table.
 */
public class DbMigrationManager {

    /**
     * Digits indexed by a 4-bit value in getHex, so index 10 gives 'A'.
     */
    static final String HEXES = "0123456789ABCDEF";

    private static final String TAG = "DbMigrationManager";

    private Context context;
    private final RealmConfiguration realmPrivateConfig;
    private final ImageEncryptionHelper imageEncryptionHelper;
    private OldDbHelper oldDbHelper;
    private MigrationCompletedListener listener;

    private Realm realmPrivate;

    public static void startMigration(Context context, RealmConfiguration config, MigrationCompletedListener listener) {
        if (OldDbHelper.checkDataBaseExists()) {
            new DbMigrationManager(context, config, listener).startMigrationAsync();
        } else if (listener != null) {
            listener.onMigrationCompleted(true);
        }
    }

    private DbMigrationManager(Context context, RealmConfiguration config, final MigrationCompletedListener listener) {
        this.context = context;
        this.realmPrivateConfig = config;
        // Created once per manager and used by copyJpegToDisk to store each migrated image
        // encrypted.
        this.imageEncryptionHelper = new ImageEncryptionHelper(context);

        // A null listener becomes a no-op, so the error handler can call it unguarded.
        this.listener = listener != null ? listener : new MigrationCompletedListener() {
            @Override
            public void onMigrationCompleted(boolean success) {

            }
        };
    }

    public void startMigrationAsync() {
        // subscribe runs on an io thread, so the Realm is opened, written and closed there.
        // Only the result is delivered on the main thread.
        Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Throwable {
                try {
                    initOldDb();
                    initRealm();
                } catch (RealmException e) {
                    closeOldDb();
                    emitter.onNext(false);
                    emitter.onComplete();
                    return;
                }
                // Each step commits its own transaction, so an exception in a later step leaves
                // earlier tables already written and sends false through the error handler.
                executePreferencesMigration();
                executeDoctorMigration();
                executeHistoryMigration();
                executeMedicationMigration();
                executeVaccinationMigration();
                // The emitted result reflects only whether every document image was written; the
                // earlier steps either finish or throw.
                boolean result = executeDocumentsMigrations();
                // The Realm is closed on the io thread that opened it, as Realm instances are
                // bound to their thread.
                closeRealm();
                closeOldDb();
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
        // An error thrown in subscribe reaches the error handler, which reports failure to the
        // listener.
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((result) -> {
            if (listener != null) {
                listener.onMigrationCompleted(result);
            }
        }, (throwable) -> {
            listener.onMigrationCompleted(false);
        });
    }

    // --- Init Old Db and Realm
    private void initOldDb() {
        // The constructor only records the path; the file is opened later, when readAllInTable
        // calls getWritableDatabase.
        oldDbHelper = new OldDbHelper(context);
    }

    private void closeOldDb() {
        try {
            // Any exception from close is swallowed so the result can still be emitted.
            oldDbHelper.close();
        } catch (Exception ignored) {
        }
    }

    private void initRealm() {
        realmPrivate = Realm.getInstance(this.realmPrivateConfig);
    }

    private void closeRealm() {
        realmPrivate.close();
    }

    /**
     * Queues the copy as a separate asynchronous Realm transaction instead of joining an open one.
     */
    private void copyRealmObjectToDbWithTrasact(RealmObject object) {
        realmPrivate.executeTransactionAsync(r -> {
            r.copyToRealm(object);
        });
    }

    /**
     * Must run inside an open transaction on realmPrivate; each migration step calls it from
     * within executeTransaction. Copying a medical item also stores the record it links to.
     */
    private void copyRealmObjectToDb(RealmObject object) {
        realmPrivate.copyToRealm(object);
    }

    private void executePreferencesMigration() {
        // The cursor holds the whole table; an empty table skips both the clear call and the
        // transaction.
        Cursor cursor = oldDbHelper.readAllInTable(OldDbHelper.PREF_TABLE);
        if (cursor.getCount() > 0) {
            clearRealmTable(RealmPreferenceDao.class);
            // All rows of the table go in one transaction, so a failure on any row cancels the
            // whole table.
            realmPrivate.executeTransaction(r -> {
                if (cursor.moveToFirst()) {
                    do {
                        final RealmPreferenceDao preference = new RealmPreferenceDao();
                        // Column 0 must parse as an int; otherwise NumberFormatException cancels
                        // this transaction, so no preference is written, and it reaches the error
                        // handler.
                        preference.setRowId(Integer.parseInt(cursor.getString(0))); // Trying to copy id from oldDb.
                        preference.setKey(cursor.getString(1));
                        preference.setValue(cursor.getString(2));
                        copyRealmObjectToDb(preference);
                    } while (cursor.moveToNext());
                }
            });
        }
    }

    private void executeVaccinationMigration() {
        Cursor cursor = oldDbHelper.readAllInTable(OldDbHelper.VACC_TABLE);
        if (cursor.getCount() > 0) {
            clearRealmTable(RealmMedicalVaccination.class);
            realmPrivate.executeTransaction(r -> {
                if (cursor.moveToFirst()) {
                    do {
                        final RealmMedicalVaccination vaccination = new RealmMedicalVaccination();
                        // Column 0 is not copied: the record and its wrapping item each get a
                        // fresh random UUID, and the old id from column 1 is kept in its own
                        // field.
                        vaccination.setId(UUID.randomUUID().toString());
                        vaccination.setVaccHistoryId(cursor.getString(1));
                        vaccination.setUserId(cursor.getString(2));
                        vaccination.setVaccName(cursor.getString(3));
                        vaccination.setVaccImmunity(cursor.getString(4));
                        vaccination.setVaccDate(cursor.getString(5));
                        vaccination.setVaccRenew(cursor.getString(6));

                        // Every vaccination row produces one RealmMedicalItem that links to it.
                        RealmMedicalItem medicalItem = new RealmMedicalItem();
                        medicalItem.setId(UUID.randomUUID().toString());
                        medicalItem.setVaccination(vaccination);
                        // Only the wrapping item is copied explicitly; the vaccination goes in
                        // with it as its linked record.
                        copyRealmObjectToDb(medicalItem);

                    } while (cursor.moveToNext());
                }
            });
        }
    }

    private void executeMedicationMigration() {
        Cursor cursor = oldDbHelper.readAllInTable(OldDbHelper.MEDICATION_TABLE);
        if (cursor.getCount() > 0) {
            clearRealmTable(RealmMedicalMedication.class);
            realmPrivate.executeTransaction(r -> {
                if (cursor.moveToFirst()) {
                    do {
                        final RealmMedicalMedication medication = new RealmMedicalMedication();
                        medication.setId(UUID.randomUUID().toString());
                        medication.setMedicationId(cursor.getString(1));
                        medication.setUserId(cursor.getString(2));
                        medication.setProfileMedication(cursor.getString(3));
                        medication.setProfileMethod(cursor.getString(4));
                        medication.setProfileDose(cursor.getString(5));
                        medication.setProfileFrequency(cursor.getString(6));
                        medication.setProfilePurpose(cursor.getString(7));
                        medication.setProfileNotes(cursor.getString(8));
                        RealmMedicalItem item = new RealmMedicalItem();
                        item.setId(UUID.randomUUID().toString());
                        item.setMedication(medication);
                        copyRealmObjectToDb(item);
                    } while (cursor.moveToNext());
                }
            });
        }
    }

    private void executeHistoryMigration() {
        Cursor cursor = oldDbHelper.readAllInTable(OldDbHelper.MEDICAL_HISTORY_TABLE);
        if (cursor.getCount() > 0) {
            clearRealmTable(RealmMedicalHistory.class);
            realmPrivate.executeTransaction(r -> {
                if (cursor.moveToFirst()) {
                    do {
                        final RealmMedicalHistory history = new RealmMedicalHistory();
                        history.setId(UUID.randomUUID().toString());
                        // Columns 1 to 10 map in order onto the history fields; column 0 is not
                        // carried over.
                        history.setHistoryId(cursor.getString(1));
                        history.setUserId(cursor.getString(2));
                        history.setMedicalType(cursor.getString(3));
                        history.setMedicalDescription(cursor.getString(4));
                        history.setMedicalDate(cursor.getString(5));
                        history.setMedicalHospital(cursor.getString(6));
                        history.setMedicalSurgeon(cursor.getString(7));
                        history.setMedicalLocation(cursor.getString(8));
                        history.setMedicalStay(cursor.getString(9));
                        history.setMedicalNotes(cursor.getString(10));

                        RealmMedicalItem medicalItem = new RealmMedicalItem();
                        medicalItem.setId(UUID.randomUUID().toString());
                        medicalItem.setHistory(history);
                        copyRealmObjectToDb(medicalItem);

                    } while (cursor.moveToNext());
                }
            });
        }
    }

    private void executeDoctorMigration() {
        Cursor cursor = oldDbHelper.readAllInTable(OldDbHelper.MEDICAL_DOCTOR);
        if (cursor.getCount() > 0) {
            clearRealmTable(RealmMedicalDoctor.class);
            realmPrivate.executeTransaction(r -> {
                if (cursor.moveToFirst()) {
                    do {
                        final RealmMedicalDoctor doctor = new RealmMedicalDoctor();

                        doctor.setId(UUID.randomUUID().toString());
                        // Doctor rows read columns 1 to 14; column 0 is replaced by a new UUID.
                        doctor.setDoctorId(cursor.getString(1));
                        doctor.setUserId(cursor.getString(2));
                        doctor.setDoctorName(cursor.getString(3));
                        doctor.setDoctorSpeciality(cursor.getString(4));
                        doctor.setAddress(cursor.getString(5));
                        doctor.setPhone(cursor.getString(6));
                        doctor.setMobile(cursor.getString(7));
                        doctor.setPager(cursor.getString(8));
                        doctor.setFax(cursor.getString(9));
                        doctor.setEmail(cursor.getString(10));
                        doctor.setAddress2(cursor.getString(11));
                        doctor.setCity(cursor.getString(12));
                        doctor.setState(cursor.getString(13));
                        doctor.setCountry(cursor.getString(14));

                        RealmMedicalItem medicalItem = new RealmMedicalItem();
                        medicalItem.setId(UUID.randomUUID().toString());
                        medicalItem.setDoctor(doctor);
                        copyRealmObjectToDb(medicalItem);
                    } while (cursor.moveToNext());
                }
            });
        }
    }

    private boolean executeDocumentsMigrations() {
        Cursor cursor = oldDbHelper.readAllInTable(OldDbHelper.DOCUMENTS_TABLE);
        // AtomicBoolean lets the transaction lambda change the flag, since a captured local must
        // be effectively final; it stays true when the table is empty.
        AtomicBoolean allImagesWritten = new AtomicBoolean(true);
        if (cursor.getCount() > 0) {
            clearRealmTable(RealmDocuments.class);
            realmPrivate.executeTransaction(r -> {
                if (cursor.moveToFirst()) {
                    do {
                        final RealmDocuments document = new RealmDocuments();
                        document.setDocumentName(cursor.getString(1));
                        document.setId(UUID.randomUUID().toString());
                        // Each document gets a random file name that links the Realm row to its
                        // encrypted file.
                        String localFileName = UUID.randomUUID().toString();
                        document.setLocalFileName(localFileName);
                        try {
                            // Column 2 holds the image blob. A false return clears the flag, but
                            // an exception is only logged, and in either case the document row is
                            // still stored.
                            if (!writeImageToFile(localFileName, cursor.getBlob(2))) {
                                allImagesWritten.set(false);
                            }
                        } catch (Exception error) {
                            Log.d(TAG, error.getMessage());
                        }
                        copyRealmObjectToDb(document);
                    } while (cursor.moveToNext());
                }
            });
        }
        return allImagesWritten.get();
    }

    /**
     * Stores an old document's image as the documents screen stores a picked one: encrypted under
     * fileName in the private folder, through a temporary copy that encryptImage removes.
     */
    public boolean copyJpegToDisk(String fileName, byte[] data) {
        try {
            // The bytes are first written to a temporary file in the cache folder because
            // encryptImage takes a ChosenImage that points at a path.
            File source = File.createTempFile("migrated", ".jpg", context.getCacheDir());
            FileOutputStream out = new FileOutputStream(source);
            out.write(data);
            out.close();
            ChosenImage image = new ChosenImage();
            image.setOriginalPath(source.getAbsolutePath());
            return imageEncryptionHelper.encryptImage(image, fileName);
        } catch (IOException e) {
            // Failure to create or write the temporary file returns false, which
            // executeDocumentsMigrations counts as an unwritten image.
            return false;
        }
    }

    private boolean writeImageToFile(String fileName, byte[] source) {
        boolean result = true;
        // Blobs of four bytes or fewer are skipped and count as written, since the result starts
        // true.
        if (source.length > 4) {
            byte[] headerBytes = Arrays.copyOfRange(source, 0, 4);
            // The first four bytes become eight hex characters, e.g. FF D8 FF E0 gives FFD8FFE0,
            // so the contains check matches only a blob that starts with exactly those bytes.
            String hexString = DbMigrationManager.getHex(headerBytes);
            Log.d(TAG, "Converted hex " + hexString);
            if (hexString.contains("FFD8FFE0")) {
                result = copyJpegToDisk(fileName, source);
            } else {
                Log.d(TAG, "Not valid jpeg - converting");
                // Any other header is taken as four bytes of prefix before the image: they are
                // dropped and the rest is stored, e.g. a 1000-byte blob yields 996 bytes.
                byte[] slice = Arrays.copyOfRange(source, 4, source.length);
                result = copyJpegToDisk(fileName, slice);
            }
        }
        return result;
    }

    private void clearRealmTable(Class DaoClass) {
        // No-op: existing rows are kept.
    }

    /**
     * Returns null for null input and an empty string for an empty array.
     */
    public static String getHex(byte[] raw) {
        if (raw == null) {
            return null;
        }
        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            // The mask is applied after the byte is widened to int, so negative bytes still give
            // indices 0 to 15: the byte 0xE0 (-32) gives 14 and 0, written E0.
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
        }
        return hex.toString();
    }




    public interface MigrationCompletedListener {
        public void onMigrationCompleted(boolean success);
    }
}
