/*
 * Returns the holder's open Realm; callers leave opening and closing it to the holder.
 */
package com.jalnemex.traveloracle.utils.interfaces;

import io.realm.Realm;

/**
 * Something that holds an open Realm that adapters and views may query and write through.
 */
public interface RealmGeneratorEntity {
    Realm getRealm();
}
