/*
 * Describes the CompanionFollowInfo entity, a pair of long values, to ObjectBox. Unlike the other
 * entities here, the first property, userId, is a plain value and the second, companionId, is the
 * object id. CompanionFollowInfoCursor.put passes companionId as the object id and userId under
 * its property id. It then writes the assigned id back into companionId.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "CompanionFollowInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class CompanionFollowInfo_ implements EntityInfo<CompanionFollowInfo> {

    public final static String __DB_NAME = "CompanionFollowInfo";

    public static final int __ENTITY_ID = 15;

    public static final String __ENTITY_NAME = "CompanionFollowInfo";

    public final static Class<CompanionFollowInfo> __ENTITY_CLASS = CompanionFollowInfo.class;

    public static final CursorFactory<CompanionFollowInfo> __CURSOR_FACTORY = new CompanionFollowInfoCursor.Factory();

    @Internal
    final static CompanionFollowInfoIdGetter __ID_GETTER = new CompanionFollowInfoIdGetter();

    // Declared before the properties, which reference it while the class initializes.
    public final static CompanionFollowInfo_ __INSTANCE = new CompanionFollowInfo_();

    /**
     * Ordinal 0 and property id 1, but not the id. The cursor writes it as an ordinary long value
     * and, being a primitive, it is always written with no null check.
     */
    public final static Property<CompanionFollowInfo> userId = new Property<>(__INSTANCE, 0, 1, long.class, "userId");

    /**
     * Flagged as id with ordinal 1; __ID_PROPERTY and the id getter both point here, not at
     * userId.
     */
    public final static Property<CompanionFollowInfo> companionId = new Property<>(__INSTANCE, 1, 2, long.class, "companionId", true, "companionId");

    /**
     * Array order follows the ordinals, so the id property sits at index 1 rather than 0.
     */
    public final static Property<CompanionFollowInfo>[] __ALL_PROPERTIES =
            new Property[]{
                    userId,
            companionId
            };
    public final static Property<CompanionFollowInfo> __ID_PROPERTY = companionId;

    @Internal
    static final class CompanionFollowInfoIdGetter implements IdGetter<CompanionFollowInfo> {
        @Override
        public long getId(CompanionFollowInfo object) {
            // Reads the field that the cursor overwrites with the store's returned id.
            return object.companionId;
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
    public Class<CompanionFollowInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<CompanionFollowInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CompanionFollowInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CompanionFollowInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CompanionFollowInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
