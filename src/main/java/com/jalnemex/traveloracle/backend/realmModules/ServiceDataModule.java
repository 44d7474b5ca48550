/*
 * Limits the service store's Realm module to the single RealmLocation model class.
 */
package com.jalnemex.traveloracle.backend.realmModules;

import com.jalnemex.traveloracle.backend.realmDao.serviceData.RealmLocation;

import io.realm.annotations.RealmModule;

@RealmModule(classes = RealmLocation.class)
public class ServiceDataModule {
}
