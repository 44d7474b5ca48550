/*
 * Copies the stored country ids into a set when it is built, so existOnDb answers from memory in
 * constant time.
 */
package com.jalnemex.traveloracle.utils;

import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;

import java.util.HashSet;
import java.util.Set;

import io.realm.RealmResults;

/**
 * Remembers the ids of the countries stored when it is made, so a merge of backend countries can
 * tell a known country (to delete, outdate or replace) from a new one. Rows stored or deleted
 * later do not change the answer.
 */
public class CountryValidator {

    private final Set<String> localIds = new HashSet<>();

    public CountryValidator(RealmResults<RealmCountryDao> localCountries) {
        for (RealmCountryDao country : localCountries) {
            // Null ids are skipped, and existOnDb returns false for null, so a null id never
            // counts as stored.
            if (country.getId() != null) localIds.add(country.getId());
        }
    }

    public boolean existOnDb(String id) {
        return id != null && localIds.contains(id);
    }
}
