/*
 * Callback that receives one country response object through apply.
 */
package com.jalnemex.traveloracle.utils;

import com.jalnemex.traveloracle.backend.responseDao.dataResponse.ResponseCountryDao;

public interface CountryCallback {
    void apply(ResponseCountryDao country);
}
