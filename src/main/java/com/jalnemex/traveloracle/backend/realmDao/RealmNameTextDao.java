/*
 * A Realm model of a name-and-text entry, read through getters. As an IdForClickInterface it
 * passes its primary key to the click handling of list rows.
 */
package com.jalnemex.traveloracle.backend.realmDao;

import com.jalnemex.traveloracle.backend.realmDao.interfaces.IdForClickInterface;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Name and text entry stored in Realm with one row per id, built from ResponseNameTextDao. Clicks
 * carry its id.
 */
public class RealmNameTextDao extends RealmObject implements IdForClickInterface {
    private String Name;
    private String Text;
    /**
     * Primary key: ids must be unique, and getIdForClick returns this same value.
     */
    @PrimaryKey
    private String id;

    public RealmNameTextDao() {
    }

    public String getName() {
        return Name;
    }

    public String getText() {
        return Text;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getIdForClick() {
        return getId();
    }
}
