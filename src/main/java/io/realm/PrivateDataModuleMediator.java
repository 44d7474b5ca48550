/*
 * Routes Realm's class-keyed operations for seven model classes to the static methods and
 * constructors of each class's proxy. Most methods resolve a Class object and compare it with
 * equals against the seven model classes, always in the same order, then forward their arguments
 * to the matching proxy. A class that matches none of them ends in the exception from
 * getMissingProxyClassException. Methods that take an instance find its model class through
 * getSuperclass: copyOrUpdate, insert and insertOrUpdate do this only for RealmObjectProxy
 * instances, while createDetachedCopy and updateEmbeddedObject do it always. The only shared state
 * is the immutable MODEL_CLASSES set, and newInstance also fills and clears the object context
 * from BaseRealm around proxy construction.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each if/else chain below lists the same seven classes as MODEL_CLASSES and
 * getExpectedObjectSchemaInfoMap. Adding, removing or renaming a model class means editing every
 * chain, the set, the schema map and the name literals together. A class left out of one chain
 * passes the others but throws from getMissingProxyClassException in that one.
 */
@RealmModule
class PrivateDataModuleMediator extends RealmProxyMediator {

    /**
     * The set of model classes this mediator handles. getModelClasses returns it directly, so
     * every caller shares this one instance.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 7 matches the seven add calls below. A different count still
        // works, because HashSet grows as needed.
        final Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(7);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class);
        // Wrapping the set makes it read-only, so callers of getModelClasses can't add or remove
        // classes. Only this static block ever fills the backing set.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on each call, keyed by the same seven classes as MODEL_CLASSES. Each value
     * comes from the matching proxy's static getExpectedObjectSchemaInfo. Callers may change the
     * returned map without affecting later calls.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        final Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(7);
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Picks the proxy whose static createColumnInfo builds the column metadata for clazz from
     * schemaInfo. For example, clazz RealmMedicalHistory.class fails the first equals, matches the
     * second, and returns that proxy's ColumnInfo. The result is typed only as ColumnInfo;
     * copyOrUpdate later downcasts what the schema returns to each proxy's nested ColumnInfo type.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // Runs the base class's checkClass before the chain. A class that passes it but matches no
        // branch still reaches the throw at the end of the method.
        checkClass(clazz);

        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.createColumnInfo(schemaInfo);
        }
        // The helper returns the exception rather than throwing it, so the throw here is what
        // makes the method fail for an unlisted class.
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Returns the simple name as a fixed string literal instead of calling clazz.getSimpleName().
     * Renaming a model class therefore also requires editing its literal here, or the two will
     * disagree.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            return "RealmMedicalItem";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            return "RealmMedicalHistory";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            return "RealmMedicalMedication";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            return "RealmDocuments";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            return "RealmMedicalDoctor";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            return "RealmMedicalVaccination";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            return "RealmPreferenceDao";
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Creates a proxy for clazz bound to the given realm, row and column info. baseRealm arrives
     * as Object and is cast to BaseRealm when the context is set, so a realm of another type fails
     * with ClassCastException before any proxy is built.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context is fetched once and filled before any proxy constructor runs. Whatever reads
        // it while the proxy is being constructed sees these values.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The try/finally ensures the context is cleared on every exit, including when the cast,
        // checkClass or the final throw raises an exception. Without it, stale realm, row and
        // column values would stay in the context for the next use.
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // The class check runs after the context is set. If it throws, the finally block still
            // clears the context.
            checkClass(clazz);

            if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
                // clazz.cast checks at runtime that the new proxy is an instance of the requested
                // model class, which holds because each proxy is cast to its own model class here.
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy());
            }
            // The throw runs inside the try, so the context is cleared before the exception leaves
            // the method.
            throw getMissingProxyClassException(clazz);
        } finally {
            objectContext.clear();
        }
    }

    /**
     * Returns the shared unmodifiable set and never a copy. Attempts to modify it throw
     * UnsupportedOperationException.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into the realm, or updates an existing object when update is true, through the
     * proxy's static copyOrUpdate. The cache and flags are passed straight through, so the proxy
     * and any nested calls share one cache for the whole operation.
     */
    @SuppressWarnings({"cast", "unchecked"})
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // A RealmObjectProxy instance is treated as a subclass of its model class, so
        // getSuperclass yields the model class to match against. A plain model instance is matched
        // by its own class. For a managed RealmMedicalItem whose proxy type directly extends
        // RealmMedicalItem, clazz becomes RealmMedicalItem.class.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();


        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            // The column info is read from the realm's schema for the model class and downcast to
            // the proxy's nested ColumnInfo type. A schema entry of another ColumnInfo type would
            // fail here with ClassCastException. The unchecked (E) cast is sound because clazz is
            // the model class of obj.
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.copyOrUpdate(realm, (com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.RealmMedicalItemColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class), (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.copyOrUpdate(realm, (com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.RealmMedicalHistoryColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class), (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.copyOrUpdate(realm, (com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.RealmMedicalMedicationColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class), (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.copyOrUpdate(realm, (com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.RealmDocumentsColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class), (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.copyOrUpdate(realm, (com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.RealmMedicalDoctorColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class), (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.copyOrUpdate(realm, (com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.RealmMedicalVaccinationColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class), (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.copyOrUpdate(realm, (com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.RealmPreferenceDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class), (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through the proxy's static insert. The caller's cache of RealmModel to
     * Long entries is passed unchanged, so repeated calls with the same map share what earlier
     * inserts recorded.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Class resolution is the same as in copyOrUpdate: proxies map to their superclass, and
        // plain instances to their own class.
        Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();


        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a collection by choosing the proxy from the first element's class alone. All
     * remaining elements are handed to that same proxy's iterator-based insert, so the collection
     * is expected to hold a single model class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // One cache, sized to the collection, is shared by the first-element insert and the
        // iterator insert that follows, so both steps see the same entries.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything: nothing is inserted and no exception is thrown,
        // not even for an unknown class.
        if (iterator.hasNext()) {
            // Calling next here consumes the first element, so the iterator given to the proxy
            // yields only the rest. For [a, b, c], a goes through the single-object insert and the
            // iterator then delivers b and c.
            object =  iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        // The first element is inserted on its own first. An unknown class throws here, before the
        // iterator is touched again.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao) object, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            // Only when elements remain is the iterator passed on. A one-element collection ends
            // after the single insert.
            if (iterator.hasNext()) {
                if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.insert(realm, iterator, cache);
                } else {
                throw getMissingProxyClassException(clazz);
            }        }
        }
    }

    /**
     * Same dispatch as the single-object insert, but forwards to the proxy's insertOrUpdate, which
     * receives the same caller-owned cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        // Proxies resolve to their superclass and plain instances to their own class, exactly as
        // in insert.
        Class<?> clazz = (obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass();


        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate with the same structure as the collection insert. The
     * first element chooses the proxy, that element is written alone, and the rest of the iterator
     * goes to the same proxy's iterator-based insertOrUpdate.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the collection and shared by both the single-object call and the
        // iterator call.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection does nothing and raises no exception.
        if (iterator.hasNext()) {
            // Consuming the first element here means the iterator-based call sees elements two
            // onward.
            object =  iterator.next();
            Class<?> clazz = (object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass();

        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination) object, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao) object, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            // Skipped for a one-element collection, so the iterator-based insertOrUpdate is only
            // called when at least one element is left.
            if (iterator.hasNext()) {
                if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                throw getMissingProxyClassException(clazz);
            }        }
        }
    }

    /**
     * Builds or updates an object of clazz from a JSONObject through the matching proxy. The
     * update flag is forwarded unchanged, and a JSONException from the proxy propagates to the
     * caller. checkClass runs first, as in the other class-keyed methods.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            // clazz.cast confirms that the proxy's result is an instance of the requested class
            // before it is returned as E.
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object of clazz by reading from an android JsonReader through the matching proxy.
     * Unlike the JSONObject variant, this method has no update flag, and any IOException from
     * reading propagates unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            // The reader is handed to the proxy as is, so the proxy's read determines where the
            // reader's position ends up.
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes a copy of a realm object that is not tied to the realm, down to maxDepth levels of
     * references. The cache is shared through the whole copy.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // getSuperclass is taken without an instanceof check, so realmObject is expected to be a
        // proxy. Any object whose direct superclass is not one of the seven model classes reaches
        // the throw below.
        Class<?> clazz = realmObject.getClass().getSuperclass();


        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            // Copying starts at depth 0 with the caller's maxDepth, so the proxy counts levels
            // from the top object. For example, maxDepth 0 lets the proxy copy only the top level.
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalItemRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalHistoryRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalMedicationRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmDocumentsRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalDoctorRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmMedicalVaccinationRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            return (E) clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_privateData_RealmPreferenceDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao) realmObject, 0, maxDepth, cache));
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Each of the seven classes answers false, so none of them is embedded. This method does not
     * call checkClass, and an unlisted class still ends in getMissingProxyClassException.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            return false;
        }
        throw getMissingProxyClassException(clazz);
    }

    /**
     * Every listed class throws the not-embedded exception, which matches isEmbedded returning
     * false for all seven. As a result, this method never returns normally. The class comes from
     * managedObject's superclass, so managedObject is expected to be a proxy.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        Class<?> clazz = managedObject.getClass().getSuperclass();


        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem.class)) {
            // The helper receives the model's fully qualified name as a string literal, which must
            // be edited by hand if the class is moved or renamed.
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalItem");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalHistory");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalMedication");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.privateData.RealmDocuments");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalDoctor");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.privateData.RealmMedicalVaccination");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.privateData.RealmPreferenceDao");
        } else {
            // A managed object whose superclass is none of the seven gets the missing-proxy
            // exception instead of the not-embedded one.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns a constant true that does not depend on any state or argument.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
