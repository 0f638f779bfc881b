/*
 * Describes the RemarkInfo entity to ObjectBox: its names, entity id, three properties, which
 * property is the object id, how to read that id and how to create cursors. RemarkInfoCursor reads
 * its property ids and its id getter from here. Static fields initialise in textual order, so
 * __INSTANCE must be declared before the properties that receive it, and __ALL_PROPERTIES after
 * them, or they would see null.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RemarkInfo_ implements EntityInfo<RemarkInfo> {

    public static final String __DB_NAME = "RemarkInfo";

    public static final int __ENTITY_ID = 12;

    public static final String __ENTITY_NAME = "RemarkInfo";

    public static final Class<RemarkInfo> __ENTITY_CLASS = RemarkInfo.class;

    public static final CursorFactory<RemarkInfo> __CURSOR_FACTORY = new RemarkInfoCursor.Factory();
    @Internal
    static final RemarkInfoIdGetter __ID_GETTER = new RemarkInfoIdGetter();

    public final static RemarkInfo_ __INSTANCE = new RemarkInfo_();

    /**
     * Arguments are the owning entity, the ordinal within __ALL_PROPERTIES, the property id the
     * cursor sends with the value, the Java type, the name, the id flag and the database name;
     * userId is the one property flagged as the object id.
     */
    public final static Property<RemarkInfo> userId = new Property<RemarkInfo>(__INSTANCE, 0, 1, long.class, "userId", true, "userId");

    public final static Property<RemarkInfo> remark = new Property<RemarkInfo>(__INSTANCE, 1, 2, String.class, "remark");

    public final static Property<RemarkInfo> ownerId = new Property<RemarkInfo>(__INSTANCE, 2, 3, long.class, "ownerId");

    public final static Property<RemarkInfo>[] __ALL_PROPERTIES = new Property[]{
            userId,
            remark,
            ownerId
    };

    public final static Property<RemarkInfo> __ID_PROPERTY = userId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<RemarkInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<RemarkInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RemarkInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RemarkInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RemarkInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class RemarkInfoIdGetter implements IdGetter<RemarkInfo> {
        @Override
        public long getId(RemarkInfo object) {
            // The object id is the userId, so the store keeps at most one remark per userId, and a
            // later put with the same userId replaces it.
            return object.getUserId();
        }
    }
}
