/*
 * Lets click handling take an id from any type of row.
 */
package com.jalnemex.traveloracle.backend.realmDao.interfaces;

/**
 * A list row whose click carries this id.
 */
public interface IdForClickInterface {
    String getIdForClick();
}
