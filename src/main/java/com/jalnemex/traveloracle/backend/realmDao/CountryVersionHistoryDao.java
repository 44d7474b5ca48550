/*
 * Holds one country version's severity and its creation stamp, and turns the stored text stamp
 * into a Date so two versions can be ordered.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import com.jalnemex.traveloracle.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import io.realm.RealmObject;

/**
 * Version of a backend country, stored on its RealmCountryDao. A higher StateSeverity, or the same
 * one with a later CreationDate, is the newer version. CreationDate is GMT text in
 * Utils.dateFormatString.
 */
public class CountryVersionHistoryDao extends RealmObject {
    private int StateSeverity;
    private String CreationDate;

    public CountryVersionHistoryDao() {
    }

    public int getStateSeverity() {
        return StateSeverity;
    }

    /**
     * CreationDate parsed as GMT. A null or unreadable date gives the epoch, so it counts as the
     * oldest.
     */
    public Date getCreationDateObject() {
        if (CreationDate != null) {
            // The formatter is built on each call, so no SimpleDateFormat instance is shared
            // between threads; that class is not thread-safe.
            SimpleDateFormat dateFormat = new SimpleDateFormat(Utils.dateFormatString);
            // Without the GMT zone, the text would be read in the device's zone and the instant
            // would shift by that offset, e.g. two hours on a device two hours ahead.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return dateFormat.parse(CreationDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date(0);
    }
}
