/*
 * Holds the string keys used in intent extras and argument bundles, plus factory methods that
 * build a Bundle from a few values under those keys. Each factory creates a fresh Bundle. Readers
 * must use the same constants and the matching getter type, for example getInt for the course id.
 * Most values are stored as given, including null.
 */
package com.jalnemex.traveloracle.utils;

import android.os.Bundle;

import com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao;

public class IntentUtils {
    public static final String COUNTRY_ID_KEY = "COUNTRY_ID_KEY";
    public static final String ALERT_ID_KEY = "ALERT_ID_KEY";
    public static final String QUESTION_ID_KEY = "QUESTION_ID_KEY";

    public static final String VIDEO_VIEW_URI_KEY = "VIDEO_VIEW_URI_KEY";

    public static final String MEDICAL_ENTRY_ID = "MEDICAL_ENTRY_ID";
    public static final String SIMPLE_CONTENT_TITLE = "SIMPLE_CONTENT_TITLE";
    public static final String SIMPLE_CONTENT_TEXT = "SIMPLE_CONTENT_TEXT";
    public static final String FILE_NAME_KEY = "FILE_NAME_KEY";
    public static final String DOCUMENT_NAME_KEY = "DOCUMENT_NAME_KEY";

    //COURSE
    public static final String COURSE_ID_KEY = "COURSE_ID_KEY";
    public static final String EMAIL_ID_KEY = "EMAIL_ID_KEY";
    public static final String SIMPLE_CONTENT_TEXT2 = "SIMPLE_CONTENT_TEXT2";

    /**
     * Push extras: the tt-body and alert-id keys go on the activity intent built by the push
     * service. The body, based-alert-id and three link keys go on the ttAlerts broadcast.
     */
    public static final String PUSH_NOTIFICATION_TT_BODY = "PUSH_NOTIFICATION_TT_BODY";
    public static final String PUSH_NOTIFICATION_BODY = "PUSH_NOTIFICATION_BODY";
    public static final String SHOW_MAP_IN_ALERT = "SHOW_MAP_IN_ALERT";

    public static final String PUSH_NOTIFICATION_ALERT_ID = "PUSH_NOTIFICATION_ALERT_ID";
    public static final String PUSH_NOTIFICATION_BASED_ALERT_ID = "PUSH_NOTIFICATION_BASED_ALERT_ID";
    public static final String PUSH_NOTIFICATION_OK_LINK = "PUSH_NOTIFICATION_OK_LINK";
    public static final String PUSH_NOTIFICATION_ASSIST_LINK = "PUSH_NOTIFICATION_ASSIST_LINK";
    /**
     * The stored key string is spelled differently from the constant name, so receivers should
     * read it through this constant rather than a typed literal.
     */
    public static final String PUSH_NOTIFICATION_ACKNOWLEDGED_LINK = "PUSH_NOTIFICATION_ACKNOLEDGED_LINK";

    /**
     * Extras set on the home screen intent when tracking sees a country change.
     */
    public static final String LOCATION_TRACKING_LAST_COUNTRY_CODE = "LOCATION_TRACKING_LAST_COUNTRY_CODE";
    public static final String LOCATION_TRACKING_CURRENT_COUNTRY_CODE = "LOCATION_TRACKING_CURRENT_COUNTRY_CODE";

    public static final String ADVICE_ID_KEY = "ADVICE_ID_KEY";
    public static final String CATEGORY_ID_KEY = "CATEGORY_ID_KEY";
    public static final String SUBCATEGORY_ID_KEY = "SUBCATEGORY_ID_KEY";
    public static final String ARTICLE_ID_KEY = "ARTICLE_ID_KEY";

    public static Bundle createBundleWithCountryId(String countryId) {
        Bundle args = new Bundle();
        args.putString(COUNTRY_ID_KEY, countryId);
        return args;
    }

    public static Bundle createBundleWithAlertId(String alertId) {
        Bundle args = new Bundle();
        args.putString(ALERT_ID_KEY, alertId);
        return args;
    }

    public static Bundle createBundleForContent(String title, String content) {
        Bundle args = new Bundle();
        args.putString(SIMPLE_CONTENT_TITLE, title);
        args.putString(SIMPLE_CONTENT_TEXT, content);
        return args;
    }
    /**
     * The country code is added only when non-null, so a receiver sees the key as absent rather
     * than holding null.
     */
    public static Bundle createBundleForContent(String countryCode,String title, String content) {
        Bundle args = new Bundle();
        if(countryCode != null)
        args.putString(COUNTRY_ID_KEY, countryCode);
        args.putString(SIMPLE_CONTENT_TITLE, title);
        args.putString(SIMPLE_CONTENT_TEXT, content);
        return args;
    }

    public static Bundle createBundleForDoubleTextContent(String title, String content, String content2) {
        Bundle args = new Bundle();
        args.putString(SIMPLE_CONTENT_TITLE, title);
        args.putString(SIMPLE_CONTENT_TEXT, content);
        args.putString(SIMPLE_CONTENT_TEXT2, content2);
        return args;
    }

    /**
     * category must be non-null. Its id goes under the category key, and its name is reused as the
     * screen title.
     */
    public static final Bundle createBundleWithCategoryAndCountry(String countryId, RealmCategoryDao category) {
        Bundle args = new Bundle();
        args.putString(COUNTRY_ID_KEY, countryId);
        args.putString(CATEGORY_ID_KEY, category.getId());
        args.putString(SIMPLE_CONTENT_TITLE, category.getName());
        return args;
    }

    /**
     * Same as the category variant, but the id goes under the sub-category key, so receivers can
     * tell the two levels apart.
     */
    public static final Bundle createBundleWithSubCategoryAndCountry(String countryId, RealmCategoryDao category) {
        Bundle args = new Bundle();
        args.putString(COUNTRY_ID_KEY, countryId);
        args.putString(SUBCATEGORY_ID_KEY, category.getId());
        args.putString(SIMPLE_CONTENT_TITLE, category.getName());
        return args;
    }

    public static Bundle createBundleWithAdviceIdAndTitle(String adviceId, String title) {
        Bundle args = new Bundle();
        args.putString(ADVICE_ID_KEY, adviceId);
        args.putString(SIMPLE_CONTENT_TITLE, title);
        return args;
    }

    /**
     * The third argument is stored under ARTICLE_ID_KEY, not SUBCATEGORY_ID_KEY, so readers must
     * fetch it with the article key.
     */
    public static Bundle createBundleWithAdviceIdAndTitleSubCategory(String adviceId, String title, String subCategoryId) {
        Bundle args = new Bundle();
        args.putString(ADVICE_ID_KEY, adviceId);
        args.putString(SIMPLE_CONTENT_TITLE, title);
        args.putString(ARTICLE_ID_KEY, subCategoryId);

        return args;
    }

    /**
     * The entry type uses a literal key with no constant in this class, so readers need the same
     * literal.
     */
    public static Bundle createBundleForMedicalEntry(String medicalEntryType, String title, String entryId) {
        Bundle args = new Bundle();
        args.putString(IntentUtils.MEDICAL_ENTRY_ID, entryId);
        args.putString(IntentUtils.SIMPLE_CONTENT_TITLE, title);
        args.putString("KEY_MEDICAL_ENTRY_TYPE", medicalEntryType);
        return args;
    }


    public static Bundle createFilenameBundle(String filename, String documentName) {
        Bundle args = new Bundle();
        args.putString(FILE_NAME_KEY, filename);
        args.putString(DOCUMENT_NAME_KEY, documentName);
        return args;
    }


    /**
     * The course id is stored as an int, so reading it with getString returns null.
     */
    public static Bundle createBundleCourseAndTitle(int courseId, String title) {
        Bundle args = new Bundle();
        args.putInt(COURSE_ID_KEY, courseId);
        args.putString(SIMPLE_CONTENT_TITLE, title);
        return args;
    }

    public static Bundle createBundleWithEmail(String email) {
        Bundle args = new Bundle();
        args.putString(EMAIL_ID_KEY, email);
        return args;
    }
}
