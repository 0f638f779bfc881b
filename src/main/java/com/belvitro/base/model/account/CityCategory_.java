/*
 * Describes the CityCategory entity to ObjectBox with only two properties: the long cityId used as
 * the object id and the String data. CityCategoryCursor takes data.id for its writes and passes
 * the public cityId field directly as the object id. The id getter here reads that same field, so
 * both sides agree on which value identifies a row.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CityCategory". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CityCategory_ implements EntityInfo<CityCategory> {

    public final static String __DB_NAME = "CityCategory";

    public static final int __ENTITY_ID = 18;

    public static final String __ENTITY_NAME = "CityCategory";

    public final static Class<CityCategory> __ENTITY_CLASS = CityCategory.class;

    public static final CursorFactory<CityCategory> __CURSOR_FACTORY = new CityCategoryCursor.Factory();

    @Internal
    final static CityCategoryIdGetter __ID_GETTER = new CityCategoryIdGetter();

    // Declared before the properties, which reference it while the class initializes.
    public final static CityCategory_ __INSTANCE = new CityCategory_();

    /**
     * Flagged as id, with ordinal 0 and property id 1; CityCategoryCursor.put overwrites this
     * field with the id the store returns.
     */
    public final static Property<CityCategory> cityId = new Property<>(__INSTANCE, 0, 1, long.class, "cityId", true, "cityId");

    /**
     * Property id 2 is what CityCategoryCursor copies into __ID_data; the cursor sends 0 instead
     * of it when data is null, so a null value is not written.
     */
    public final static Property<CityCategory> data = new Property<>(__INSTANCE, 1, 2, String.class, "data");

    public final static Property<CityCategory>[] __ALL_PROPERTIES =
            new Property[]{
                    cityId,
            data
            };
    public final static Property<CityCategory> __ID_PROPERTY = cityId;

    @Internal
    static final class CityCategoryIdGetter implements IdGetter<CityCategory> {
        @Override
        public long getId(CityCategory object) {
            // Reads the public field directly, with no accessor, which is the same field the
            // cursor assigns after a put.
            return object.cityId;
        }
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<CityCategory> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CityCategory>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CityCategory> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CityCategory> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CityCategory> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
