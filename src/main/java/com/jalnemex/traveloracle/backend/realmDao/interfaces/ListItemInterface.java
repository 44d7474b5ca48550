/*
 * Lets an adapter get display text from any type of row.
 */
package com.jalnemex.traveloracle.backend.realmDao.interfaces;

/**
 * A list row that shows this name.
 */
public interface ListItemInterface {
    String getNameForAdapter();
}
