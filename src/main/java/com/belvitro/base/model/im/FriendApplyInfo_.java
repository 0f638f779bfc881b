/*
 * Describes the FriendApplyInfo entity to ObjectBox: names, entity id, property list, id property,
 * id getter and cursor factory. The store reads these through the EntityInfo methods, while the
 * cursor copies property ids from the static fields at class load. Static fields start in
 * declaration order, so __INSTANCE exists before the Property fields that take it as their owner.
 */
package com.belvitro.base.model.im;

import io.objectbox.EntityInfo;

/**
 * ObjectBox生成类
 * Properties for entity "FriendApplyInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FriendApplyInfo_ implements EntityInfo<FriendApplyInfo> {

    /**
     * getEntityName and getDbName return their own literals rather than these fields, so a rename
     * has to change both places.
     */
    public static final java.lang.String __DB_NAME = "FriendApplyInfo";

    /**
     * Entity id 13 must agree with the model the store was built from; getEntityId also returns a
     * literal 13.
     */
    public static final int __ENTITY_ID = 13;

    public static final java.lang.String __ENTITY_NAME = "FriendApplyInfo";

    public static final java.lang.Class<FriendApplyInfo> __ENTITY_CLASS = FriendApplyInfo.class;

    /**
     * FriendApplyInfoCursor in turn reads __ID_GETTER and the property ids from this class.
     */
    public static final io.objectbox.internal.CursorFactory<FriendApplyInfo> __CURSOR_FACTORY = new FriendApplyInfoCursor.Factory();

    @io.objectbox.annotation.apihint.Internal
    static final FriendApplyInfoIdGetter __ID_GETTER = new FriendApplyInfoIdGetter();

    /**
     * This must come before the properties below, because each Property constructor takes
     * __INSTANCE; placed after them, they would receive null.
     */
    public static final FriendApplyInfo_ __INSTANCE = new FriendApplyInfo_();

    /**
     * The arguments are owner, ordinal, property id, type, name, id flag and DB name.
     * friendApplyId has ordinal 0 and property id 1 and is flagged as the id; the others keep the
     * id one above the ordinal, so status is ordinal 8 with id 9.
     */
    public static final io.objectbox.Property<FriendApplyInfo> friendApplyId = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "friendApplyId", true, "friendApplyId");

    public static final io.objectbox.Property<FriendApplyInfo> applyTime = new io.objectbox.Property<>(__INSTANCE, 1, 2, long.class, "applyTime");

    public static final io.objectbox.Property<FriendApplyInfo> expireTime = new io.objectbox.Property<>(__INSTANCE, 2, 3, long.class, "expireTime");

    public static final io.objectbox.Property<FriendApplyInfo> sourceUserNickName = new io.objectbox.Property<>(__INSTANCE, 3, 4, String.class, "sourceUserNickName");

    public static final io.objectbox.Property<FriendApplyInfo> sourceUserAvatar = new io.objectbox.Property<>(__INSTANCE, 4, 5, String.class, "sourceUserAvatar");

    public static final io.objectbox.Property<FriendApplyInfo> sourceUserId = new io.objectbox.Property<>(__INSTANCE, 5, 6, long.class, "sourceUserId");

    public static final io.objectbox.Property<FriendApplyInfo> remark = new io.objectbox.Property<>(__INSTANCE, 6, 7, String.class, "remark");

    public static final io.objectbox.Property<FriendApplyInfo> statusName = new io.objectbox.Property<>(__INSTANCE, 7, 8, String.class, "statusName");

    public static final io.objectbox.Property<FriendApplyInfo> status = new io.objectbox.Property<>(__INSTANCE, 8, 9, int.class, "status");

    /**
     * The order follows ordinals 0 to 8, so index i holds the property with ordinal i.
     */
    @SuppressWarnings("unchecked")
    public static final io.objectbox.Property<FriendApplyInfo>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            friendApplyId,
            applyTime,
            expireTime,
            sourceUserNickName,
            sourceUserAvatar,
            sourceUserId,
            remark,
            statusName,
            status
    };

    public static final io.objectbox.Property<FriendApplyInfo> __ID_PROPERTY = friendApplyId;

    @Override
    public java.lang.String getEntityName() {
        return "FriendApplyInfo";
    }

    @Override
    public int getEntityId() {
        return 13;
    }

    @Override
    public java.lang.Class<FriendApplyInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public java.lang.String getDbName() {
        return "FriendApplyInfo";
    }

    @Override
    public io.objectbox.Property<FriendApplyInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<FriendApplyInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public io.objectbox.internal.IdGetter<FriendApplyInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public io.objectbox.internal.CursorFactory<FriendApplyInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the public id field directly; the cursor and getIdGetter both hand out the single
     * instance held in __ID_GETTER.
     */
    @io.objectbox.annotation.apihint.Internal
    static final class FriendApplyInfoIdGetter implements io.objectbox.internal.IdGetter<FriendApplyInfo> {
        @Override
        public long getId(FriendApplyInfo object) {
            return object.friendApplyId;
        }
    }
}
