/*
 * Declares the fifteen model classes that form the public content store: countries, advice,
 * alerts, articles, categories, diseases, messages, courses and their helper string types.
 * RealmPublicMigration upgrades the schema these classes define.
 */
package com.jalnemex.traveloracle.backend.realmModules;

import com.jalnemex.traveloracle.backend.realmDao.CountryVersionHistoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao;
import com.jalnemex.traveloracle.backend.realmDao.RealmString;
import com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao;
import com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer;

import io.realm.annotations.RealmModule;

/**
 * RealmString must stay listed because alerts hold a list of it, added at migration version 1, and
 * RealmMessageDao matches the class that migration creates at version 2. Any class added here for
 * existing files needs its own migration step.
 */
@RealmModule(classes = {RealmAdviceDao.class, RealmAlertDao.class,
        RealmArticleDao.class, RealmCategoryDao.class, RealmSubcategoryDao.class,
        RealmCountryDao.class, RealmString.class,
        RealmStringPossibleAnswer.class, RealmDiseaseCategoryDao.class,
        RealmCourseDao.class, RealmCourseQuestionDao.class, RealmDiseaseDao.class,
        RealmNameTextDao.class, RealmMessageDao.class, CountryVersionHistoryDao.class})

public class PublicDataModule {
}
