/*
 * Routes the Realm library's schema, object-creation, copy, insert and JSON operations for
 * fourteen model classes to each class's proxy, using if/else chains of Class.equals tests. The
 * set of model classes is built once in a static initializer and shared read-only. Each
 * dispatching method finds the model class either from its Class argument or from the object's
 * runtime class, where a proxy's superclass stands for the model class. A class that matches no
 * branch ends in the exception returned by getMissingProxyClassException. A new model class
 * therefore needs a branch in every chain as well as an entry in the set.
 */
package io.realm;

/**
 * The RealmModule annotation ties this mediator to a module of model classes. The class has no
 * public modifier, so it is package-private and only code in io.realm can name it directly.
 */
@io.realm.annotations.RealmModule
class PublicDataModuleMediator extends io.realm.internal.RealmProxyMediator {

    /**
     * Holds the fourteen model classes this mediator serves, and is the only value getModelClasses
     * returns. Its members must match the branches of every dispatch chain below. A class that is
     * in the set but has no branch in some chain reaches the missing-proxy exception at runtime as
     * soon as that method is called for it.
     */
    private static final java.util.Set<java.lang.Class<? extends io.realm.RealmModel>> MODEL_CLASSES;

    static {
        // The size hint of 14 matches the number of adds that follow. A HashSet does not keep
        // insertion order, so iterating the finished set gives no meaningful order for these
        // classes.
        java.util.Set<java.lang.Class<? extends io.realm.RealmModel>> modelClasses =
            new java.util.HashSet<java.lang.Class<? extends io.realm.RealmModel>>(14);
        // The order of adds has no effect on the set itself. The dispatch chains below test
        // classes in this same order, which only decides how many equals calls a lookup costs:
        // RealmAlertDao matches on the first test and RealmSubcategoryDao on the fourteenth.
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class);
        // Three classes live in the course subpackage and are named here by their full path.
        // getSimpleClassNameImpl returns names without the package, and the fourteen names it
        // gives are all distinct, so a new class in either package must not reuse one of them.
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmString.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class);
        modelClasses.add(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class);
        // Wrapping the set in unmodifiableSet makes it read-only for every caller of
        // getModelClasses: an add or remove through the returned view throws
        // UnsupportedOperationException. The local HashSet is not referenced anywhere once the
        // initializer ends.
        MODEL_CLASSES = java.util.Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds the expected schema description of every model class, with one entry per class taken
     * from that class's proxy. A new HashMap is created on each call, so a caller can change the
     * returned map without affecting later calls. Its keys are the same fourteen classes as
     * MODEL_CLASSES.
     */
    @Override
    public java.util.Map<java.lang.Class<? extends io.realm.RealmModel>, io.realm.internal.OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        java.util.Map<java.lang.Class<? extends io.realm.RealmModel>, io.realm.internal.OsObjectSchemaInfo> infoMap = new java.util.HashMap<java.lang.Class<? extends io.realm.RealmModel>, io.realm.internal.OsObjectSchemaInfo>(14);
        // Each value comes from calling the proxy's static getExpectedObjectSchemaInfo during this
        // call. The mediator keeps no copy of its own, so repeated calls fetch all fourteen
        // descriptions again.
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmString.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class, io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.getExpectedObjectSchemaInfo());
        // This method has no unknown-class case and cannot throw the missing-proxy exception. A
        // class added to MODEL_CLASSES but not put here would simply be absent from the returned
        // map.
        return infoMap;
    }

    /**
     * Returns the column metadata for one model class by handing the supplied OsSchemaInfo to that
     * class's proxy. The mediator adds nothing of its own, so the result depends only on the proxy
     * and the schema it receives.
     */
    @Override
    public io.realm.internal.ColumnInfo createColumnInfo(java.lang.Class<? extends io.realm.RealmModel> clazz, io.realm.internal.OsSchemaInfo schemaInfo) {
        // The base class's checkClass runs before clazz.equals is ever called, so any argument it
        // rejects never reaches the chain.
        checkClass(clazz);

        // The chain uses exact Class equality, not isAssignableFrom. A subclass of a model class,
        // or a proxy class passed in place of its model, matches no branch and falls through to
        // the missing-proxy exception.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            return io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // getMissingProxyClassException returns the exception instead of throwing it, so this
            // throw is what ends the method. The throw is also needed because every path of a
            // method that returns a ColumnInfo must either return or throw.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Maps each model class to its bare class name, held as a string constant. For
     * RealmCourseQuestionDao, which sits in the course subpackage, the result is just
     * "RealmCourseQuestionDao", the same form as for a top-level class such as RealmAlertDao.
     */
    @Override
    public java.lang.String getSimpleClassNameImpl(java.lang.Class<? extends io.realm.RealmModel> clazz) {
        // Validation comes first, as in createColumnInfo. The literals below are not derived from
        // clazz.getSimpleName(), so renaming a model class leaves a stale string here unless it is
        // edited too.
        checkClass(clazz);

        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            return "RealmAlertDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            return "RealmDiseaseDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            return "RealmCategoryDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            return "RealmCourseQuestionDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            return "RealmNameTextDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            return "RealmMessageDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            return "RealmDiseaseCategoryDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            return "RealmCountryDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            return "RealmStringPossibleAnswer";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            return "RealmCourseDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            return "RealmArticleDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            return "RealmString";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            return "RealmAdviceDao";
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            // RealmSubcategoryDao is the last of the fourteen tests. An unknown class therefore
            // pays for all fourteen equals calls before the exception below is built.
            return "RealmSubcategoryDao";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a managed proxy instance bound to an existing row. The proxy constructors take no
     * arguments, so the realm, row, column info, default-value flag and excluded fields are placed
     * in the object context only while the constructor runs and removed right after. baseRealm
     * arrives as Object and is cast to BaseRealm when it is stored.
     */
    @Override
    public <E extends io.realm.RealmModel> E newInstance(java.lang.Class<E> clazz, java.lang.Object baseRealm, io.realm.internal.Row row, io.realm.internal.ColumnInfo columnInfo, boolean acceptDefaultValue, java.util.List<java.lang.String> excludeFields) {
        // The context is fetched once, and this same reference is both filled and cleared, so set
        // and clear always act on the same object.
        final io.realm.BaseRealm.RealmObjectContext objectContext = io.realm.BaseRealm.objectContext.get();
        try {
            // set runs before checkClass, which is why the whole body, validation included, sits
            // inside the try. If checkClass rejects clazz or the chain throws the missing-proxy
            // exception, the finally block still clears the values just stored.
            objectContext.set((io.realm.BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
                // clazz.cast checks at runtime that the new proxy is an instance of E. Each branch
                // constructs the proxy paired with the class it just matched, so the requested
                // type and the created object belong together.
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy());
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
                return clazz.cast(new io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing here means the object context holds no realm or row after this method
            // returns or throws. A later construction therefore cannot pick up values left over
            // from this one.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set on every call, without copying it. Two results are
     * therefore the identical object, and any attempt to modify one throws.
     */
    @Override
    public java.util.Set<java.lang.Class<? extends io.realm.RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies or updates an object by passing it to its proxy's static copyOrUpdate together with
     * that class's column info, with update forwarded unchanged. No checkClass call comes before
     * the chain, because the class is taken from the object itself. A null obj fails at
     * obj.getClass() with a NullPointerException, since instanceof is false for null.
     */
    @Override
    public <E extends io.realm.RealmModel> E copyOrUpdate(io.realm.Realm realm, E obj, boolean update, java.util.Map<io.realm.RealmModel,io.realm.internal.RealmObjectProxy> cache, java.util.Set<io.realm.ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<E> clazz = (obj instanceof io.realm.internal.RealmObjectProxy) ?
                (Class<E>) obj.getClass().getSuperclass() : (Class<E>) obj.getClass();

        // For an instance of RealmAlertDaoRealmProxy, getSuperclass yields RealmAlertDao.class and
        // this first branch matches. For a plain new RealmAlertDao() the instanceof test is false
        // and getClass already yields RealmAlertDao.class, so the same branch is reached.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            // Column info is looked up on every call through realm.getSchema().getColumnInfo and
            // downcast to the proxy's nested RealmAlertDaoColumnInfo type. The cache and flags
            // pass through unchanged, so the proxy receives the caller's own map and set.
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.RealmAlertDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.RealmDiseaseDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.RealmCategoryDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.RealmCourseQuestionDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class), (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.RealmNameTextDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.RealmMessageDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.RealmDiseaseCategoryDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.RealmCountryDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.RealmStringPossibleAnswerColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class), (com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.RealmCourseDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class), (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.RealmArticleDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.RealmStringColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmString.class), (com.jalnemex.traveloracle.backend.realmDao.RealmString) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.RealmAdviceDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao) obj, update, cache, flags));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.copyOrUpdate(realm, (io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.RealmSubcategoryDaoColumnInfo) realm.getSchema().getColumnInfo(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class), (com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao) obj, update, cache, flags));
        } else {
            // Reached for a runtime class outside the fourteen. One example is a subclass of a
            // model class that is not a proxy: its getClass returns the subclass itself, which
            // equals none of the tested classes.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through its proxy's static insert, passing the caller's map of RealmModel
     * to Long straight through. Nothing is returned, unlike copyOrUpdate, which returns a managed
     * object. The runtime class is found the same way as in copyOrUpdate, and again checkClass is
     * not called.
     */
    @Override
    public void insert(io.realm.Realm realm, io.realm.RealmModel object, java.util.Map<io.realm.RealmModel,java.lang.Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (object instanceof io.realm.internal.RealmObjectProxy) ?
                (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

        // Casting object to the matched model class is valid because the branch was chosen either
        // by that exact class or by the superclass of a proxy of it, and in both cases object is
        // an instance of that class.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmString) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao) object, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection, choosing the proxy from the class of its first element only. The
     * first element goes through that proxy's single-object insert. If more elements remain, the
     * same proxy's iterator-based insert receives the partly used iterator and handles the rest
     * with the shared cache.
     */
    @Override
    public void insert(io.realm.Realm realm, java.util.Collection<? extends io.realm.RealmModel> objects) {
        // The iterator is created once and shared by both steps below. next() has already been
        // called on it for the first element, so the iterator-based insert starts at the second
        // element and never sees the first again.
        java.util.Iterator<? extends io.realm.RealmModel> iterator = objects.iterator();
        // The cache is sized from objects.size(), one slot per element, and exists only for this
        // call. The same map goes to every proxy call made here and is dropped when the method
        // returns.
        java.util.Map<io.realm.RealmModel, java.lang.Long> cache = new java.util.HashMap<io.realm.RealmModel, java.lang.Long>(objects.size());
        // An empty collection skips everything: the cache is still allocated, but no proxy is
        // called and no exception is thrown.
        if (iterator.hasNext()) {
            // For a list of three RealmCountryDao objects c1, c2 and c3, c1 is taken here and
            // inserted by the single-object path. The check after the chain then sees c2 pending
            // and passes the iterator, now positioned at c2, to RealmCountryDaoRealmProxy.insert.
            io.realm.RealmModel object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (object instanceof io.realm.internal.RealmObjectProxy) ?
                    (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // Dispatch uses the exact class, as in the single-object insert. A class outside the
            // fourteen throws here, before the iterator-based step, so no later element is
            // touched.
            if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmString) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.insert(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // With a single-element collection, hasNext is false here and the method ends after
            // the one insert. Otherwise the second chain tests the first element's clazz again.
            // This method never inspects the class of any later element, so later elements are not
            // compared against clazz here.
            if (iterator.hasNext()) {
                // This chain tests classes in the same order as the first one and uses the same
                // clazz. The proxy chosen here is therefore always the one that inserted the first
                // element.
                if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Has the same shape as the single-object insert, except that each branch calls the proxy's
     * insertOrUpdate instead of insert. The cache of RealmModel to Long is again the caller's own,
     * and this method passes it through without touching it.
     */
    @Override
    public void insertOrUpdate(io.realm.Realm realm, io.realm.RealmModel obj, java.util.Map<io.realm.RealmModel,java.lang.Long> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (obj instanceof io.realm.internal.RealmObjectProxy) ?
                (Class<RealmModel>) obj.getClass().getSuperclass() : (Class<RealmModel>) obj.getClass();

        // As elsewhere, only the model class itself or the superclass of one of its proxies can
        // match a branch here; any other subclass reaches the exception at the end.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmString) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao) obj, cache);
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The collection form of insertOrUpdate uses the same two-step flow as the collection insert.
     * The first element's class picks the proxy, the first element goes through the single-object
     * call, and the rest go through the iterator-based call with one shared cache.
     */
    @Override
    public void insertOrUpdate(io.realm.Realm realm, java.util.Collection<? extends io.realm.RealmModel> objects) {
        java.util.Iterator<? extends io.realm.RealmModel> iterator = objects.iterator();
        // A new cache per call, sized from objects.size(), so entries recorded for one collection
        // never carry over into the next call.
        java.util.Map<io.realm.RealmModel, java.lang.Long> cache = new java.util.HashMap<io.realm.RealmModel, java.lang.Long>(objects.size());
        // An empty collection returns at once, and nothing is written.
        if (iterator.hasNext()) {
            io.realm.RealmModel object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") final Class<RealmModel> clazz = (object instanceof io.realm.internal.RealmObjectProxy) ?
                    (Class<RealmModel>) object.getClass().getSuperclass() : (Class<RealmModel>) object.getClass();

            // For a list [q1, q2] of RealmCourseQuestionDao, q1 is handled by the fourth branch of
            // this chain. q2 then reaches the fourth branch of the chain below through the
            // iterator.
            if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmString) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao) object, cache);
            } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
                io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.insertOrUpdate(realm, (com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Runs only when elements remain after the first. The iterator handed over is the one
            // already advanced past the first element.
            if (iterator.hasNext()) {
                if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
                    io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Builds or updates an object from an org.json JSONObject by delegating to the proxy of the
     * requested class, with update forwarded unchanged. Any JSONException the proxy raises
     * propagates to the caller through the throws clause.
     */
    @Override
    public <E extends io.realm.RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, io.realm.Realm realm, org.json.JSONObject json, boolean update)
        throws org.json.JSONException {
        // Unlike copyOrUpdate, the target class comes from the caller rather than from an object,
        // so checkClass validates it before any dispatch.
        checkClass(clazz);

        // clazz.cast converts the proxy's result to E. Each branch pairs clazz with its own proxy,
        // so the requested type and the returned object's type agree.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates an object from an android.util.JsonReader stream through the requested class's
     * proxy. There is no update flag, unlike the JSONObject form, and an IOException from reading
     * propagates to the caller.
     */
    @Override
    public <E extends io.realm.RealmModel> E createUsingJsonStream(Class<E> clazz, io.realm.Realm realm, android.util.JsonReader reader)
        throws java.io.IOException {
        // This method only passes the reader along and never opens, advances or closes it itself,
        // so the caller keeps ownership of the stream.
        checkClass(clazz);

        // Dispatch happens before any reading, so an unknown class throws without consuming
        // anything from the reader.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a detached copy of an object through its proxy's createDetachedCopy, passing a
     * starting value of 0, the caller's maxDepth and the caller's cache of CacheData entries. The
     * class is read as the superclass of the object's runtime class, with no instanceof check, so
     * the object is expected to be a proxy.
     */
    @Override
    public <E extends io.realm.RealmModel> E createDetachedCopy(E realmObject, int maxDepth, java.util.Map<io.realm.RealmModel, io.realm.internal.RealmObjectProxy.CacheData<io.realm.RealmModel>> cache) {
        // The object is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") final Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // For a managed RealmArticleDaoRealmProxy, getSuperclass gives RealmArticleDao.class and
        // the eleventh branch matches. For a plain RealmArticleDao, the superclass would be
        // RealmArticleDao's own parent rather than RealmArticleDao.class, so this branch would not
        // match.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            // The literal 0 goes in the argument position before maxDepth for every class, so all
            // fourteen copies begin from the same starting value. maxDepth and the cache pass
            // through unchanged.
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAlertDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCategoryDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseQuestionDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmNameTextDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmMessageDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmDiseaseCategoryDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmCountryDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmStringPossibleAnswerRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_course_RealmCourseDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmArticleDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmStringRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmAdviceDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            return clazz.cast(io.realm.com_jalnemex_traveloracle_backend_realmDao_RealmSubcategoryDaoRealmProxy.createDetachedCopy((com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports whether a model class is embedded. Each of the fourteen branches returns false. No
     * checkClass runs first, so a null clazz fails at clazz.equals with a NullPointerException,
     * and a class outside the fourteen throws the missing-proxy exception instead of returning
     * false.
     */
    @Override
    public <E extends io.realm.RealmModel> boolean isEmbedded(Class<E> clazz) {
        // Each class has its own branch even though all return the same value. A class added to
        // MODEL_CLASSES without a branch here would throw rather than default to false.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            return false;
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            return false;
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Rejects every call. Each of the fourteen classes throws the exception from
     * getNotEmbeddedClassException, and any other class throws the missing-proxy exception, so the
     * method never returns normally. This matches isEmbedded answering false for all fourteen.
     * Only the class of managedObject is examined; realm, unmanagedObject, cache and flags are not
     * read here.
     */
    @Override
    public <E extends io.realm.RealmModel> void updateEmbeddedObject(io.realm.Realm realm, E unmanagedObject, E managedObject, java.util.Map<io.realm.RealmModel, io.realm.internal.RealmObjectProxy> cache, java.util.Set<io.realm.ImportFlag> flags) {
        // The managed object is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") final Class<E> clazz = (Class<E>) managedObject.getClass().getSuperclass();

        // The class is taken as the superclass of managedObject with no instanceof check. A proxy
        // of RealmAdviceDao therefore resolves to RealmAdviceDao.class and matches the thirteenth
        // branch.
        if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao.class)) {
            // The fully qualified class name is passed as a string literal rather than taken from
            // clazz. Moving or renaming a model class means updating the matching literal here by
            // hand.
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmAlertDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmCategoryDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseQuestionDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmNameTextDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmMessageDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmDiseaseCategoryDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmCountryDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.course.RealmStringPossibleAnswer");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.course.RealmCourseDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmArticleDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmString.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmString");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmAdviceDao");
        } else if (clazz.equals(com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao.class)) {
            throw getNotEmbeddedClassException("com.jalnemex.traveloracle.backend.realmDao.RealmSubcategoryDao");
        } else {
            // Reached only for a class outside the fourteen. Its exception differs from the
            // not-embedded one thrown above, which keeps the two cases apart for the caller.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the fixed value true, with no dependence on any argument, field or model class.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
