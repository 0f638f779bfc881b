/*
 * Describes the AccountInfo entity to ObjectBox: its names, entity id, Java class, four properties
 * and which of them is the id. AccountInfoCursor copies each property's id from the Property
 * objects here into its own constants. It reads the object id through the id getter and writes the
 * assigned id back with setUserId. The store reaches the same metadata through the EntityInfo
 * getters at the end of the class.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AccountInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AccountInfo_ implements EntityInfo<AccountInfo> {

    public final static String __DB_NAME = "AccountInfo";

    /**
     * Entity id 3 within the store's model, returned by getEntityId; the other entities here use
     * different numbers, such as 18 and 15.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "AccountInfo";

    public final static Class<AccountInfo> __ENTITY_CLASS = AccountInfo.class;

    public static final CursorFactory<AccountInfo> __CURSOR_FACTORY = new AccountInfoCursor.Factory();

    @Internal
    final static AccountInfoIdGetter __ID_GETTER = new AccountInfoIdGetter();

    // Declared before the properties, which reference it while the class initializes.
    public final static AccountInfo_ __INSTANCE = new AccountInfo_();

    /**
     * The id property, with ordinal 0 and property id 1; AccountInfoCursor.put sends getUserId()
     * as the object id and then stores the returned id with setUserId.
     */
    public final static Property<AccountInfo> userId = new Property<>(__INSTANCE, 0, 1, long.class, "userId", true, "userId");

    /**
     * The third constructor argument is the property id the cursor uses: AccountInfoCursor copies
     * name.id (2) into __ID_name, and avatar and token follow with 3 and 4.
     */
    public final static Property<AccountInfo> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    public final static Property<AccountInfo> avatar = new Property<>(__INSTANCE, 2, 3, String.class, "avatar");

    public final static Property<AccountInfo> token = new Property<>(__INSTANCE, 3, 4, String.class, "token");

    /**
     * Lists the properties in ordinal order, 0 through 3.
     */
    public final static Property<AccountInfo>[] __ALL_PROPERTIES =
            new Property[]{
                    userId,
            name,
            avatar,
            token
            };
    public final static Property<AccountInfo> __ID_PROPERTY = userId;

    @Internal
    static final class AccountInfoIdGetter implements IdGetter<AccountInfo> {
        @Override
        public long getId(AccountInfo object) {
            // Returns whatever value the object currently holds, so it reflects the id written
            // back by the cursor after a put.
            return object.getUserId();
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
    public Class<AccountInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<AccountInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AccountInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AccountInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AccountInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }
}
