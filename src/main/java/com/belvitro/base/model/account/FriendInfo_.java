/*
 * Describes the FriendInfo entity to ObjectBox: its names, entity id, Java class, twelve
 * properties and the id property userId. FriendInfoCursor reads each property's id from the
 * Property objects here. It reads and assigns ids through the same userId field that
 * FriendInfoIdGetter uses. Queries can reference these static Property objects, and the store
 * reaches the metadata and the cursor factory through the EntityInfo getters at the end.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "FriendInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class FriendInfo_ implements EntityInfo<FriendInfo> {

    public final static String __DB_NAME = "FriendInfo";

    /**
     * Entity id 2 identifies FriendInfo inside the store's model and is returned by getEntityId;
     * it is distinct from AccountInfo's 3 and CityCategory's 18.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "FriendInfo";

    public final static Class<FriendInfo> __ENTITY_CLASS = FriendInfo.class;

    /**
     * The store obtains this factory through getCursorFactory and uses it to build a
     * FriendInfoCursor from a transaction and a native cursor handle.
     */
    public static final CursorFactory<FriendInfo> __CURSOR_FACTORY = new FriendInfoCursor.Factory();

    @Internal
    final static FriendInfoIdGetter __ID_GETTER = new FriendInfoIdGetter();

    // Declared before the properties, which reference it while the class initializes.
    public final static FriendInfo_ __INSTANCE = new FriendInfo_();

    /**
     * Ordinal 0 and property id 1, flagged as id with database name userId. Every later property
     * has ordinal n and property id n + 1, so loginUserId is ordinal 11 and id 12.
     */
    public final static Property<FriendInfo> userId = new Property<>(__INSTANCE, 0, 1, long.class, "userId", true, "userId");

    /**
     * First of ten String properties; the cursor writes each one only when it is non-null.
     */
    public final static Property<FriendInfo> account = new Property<>(__INSTANCE, 1, 2, String.class, "account");

    public final static Property<FriendInfo> nickname = new Property<>(__INSTANCE, 2, 3, String.class, "nickname");

    public final static Property<FriendInfo> avatar = new Property<>(__INSTANCE, 3, 4, String.class, "avatar");

    public final static Property<FriendInfo> gender = new Property<>(__INSTANCE, 4, 5, String.class, "gender");

    public final static Property<FriendInfo> gendername = new Property<>(__INSTANCE, 5, 6, String.class, "gendername");

    public final static Property<FriendInfo> remarkName = new Property<>(__INSTANCE, 6, 7, String.class, "remarkName");

    public final static Property<FriendInfo> cityName = new Property<>(__INSTANCE, 7, 8, String.class, "cityName");

    public final static Property<FriendInfo> provincename = new Property<>(__INSTANCE, 8, 9, String.class, "provincename");

    public final static Property<FriendInfo> letters = new Property<>(__INSTANCE, 9, 10, String.class, "letters");

    public final static Property<FriendInfo> showName = new Property<>(__INSTANCE, 10, 11, String.class, "showName");

    /**
     * The only long value other than the id; the cursor passes it in the final put call together
     * with the object id.
     */
    public final static Property<FriendInfo> loginUserId = new Property<>(__INSTANCE, 11, 12, long.class, "loginUserId");

    /**
     * Lists the properties in ordinal order, 0 through 11, so the array index equals each
     * property's ordinal.
     */
    public final static Property<FriendInfo>[] __ALL_PROPERTIES =
            new Property[]{
                    userId,
            account,
            nickname,
            avatar,
            gender,
            gendername,
            remarkName,
            cityName,
            provincename,
            letters,
            showName,
            loginUserId
            };
    public final static Property<FriendInfo> __ID_PROPERTY = userId;

    @Internal
    static final class FriendInfoIdGetter implements IdGetter<FriendInfo> {
        @Override
        public long getId(FriendInfo object) {
            // Reads the public field that FriendInfoCursor.put overwrites with the store's
            // returned id.
            return object.userId;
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
    public Class<FriendInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<FriendInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<FriendInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<FriendInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<FriendInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
