/*
 * Groups the seven private record classes into one Realm module, so a configuration built with it
 * holds only documents, medical records and preferences.
 */
package com.jalnemex.traveloracle.backend.realmModules;

import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination;
import com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao;

import io.realm.annotations.RealmModule;

/**
 * Every class listed here is part of the private schema, so adding or removing one changes what
 * RealmPrivateMigration must handle for existing files.
 */
@RealmModule(classes = {RealmDocuments.class, RealmMedicalDoctor.class,
        RealmMedicalHistory.class, RealmMedicalMedication.class,
        RealmMedicalVaccination.class, RealmPreferenceDao.class, RealmMedicalItem.class})

public class PrivateDataModule {
}
