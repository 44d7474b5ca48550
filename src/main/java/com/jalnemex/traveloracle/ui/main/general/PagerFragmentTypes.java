/*
 * Lists the page kinds used by pager screens, each bound to the string resource for its label.
 */
package com.jalnemex.traveloracle.ui.main.general;

import com.jalnemex.traveloracle.R;

import java.io.Serializable;

public enum PagerFragmentTypes implements Serializable {

    /**
     * LIST and COUNTRY_LIST share the same label resource, so code must compare the constants
     * themselves, not their labels.
     */
    LIST(R.string.list),
    ALERT_LIST(R.string.alerts),
    COUNTRY_LIST(R.string.list),
    WATCHLIST(R.string.watchlist),
    TAGGED(R.string.tagged),
    RECENT_ALERTS(R.string.recent_alerts),
    RISKMAP(R.string.riskmap),
    PROFILE(R.string.profile),
    DOCUMENTS(R.string.documents),
    MEDICAL(R.string.medical),
    SETTINGS(R.string.settings),
    LEGAL(R.string.legal),
    SOS(R.string.sos),
    OPTIONS(R.string.options);

    private final int stringRes;

    PagerFragmentTypes(int stringRes) {
        this.stringRes = stringRes;
    }

    public int getStringRes() {
        return stringRes;
    }
}
