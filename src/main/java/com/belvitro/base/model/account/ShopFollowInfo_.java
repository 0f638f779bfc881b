/*
 * Describes the ShopFollowInfo entity to ObjectBox: two long properties with shopId, not userId,
 * marked as the object id, plus the id getter and cursor factory that ShopFollowInfoCursor uses.
 * Static fields initialise in textual order, so __INSTANCE precedes the properties it is passed
 * to, and __ALL_PROPERTIES follows them.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class ShopFollowInfo_ implements EntityInfo<ShopFollowInfo> {

    public static final String __DB_NAME = "ShopFollowInfo";

    public static final int __ENTITY_ID = 14;

    public static final String __ENTITY_NAME = "ShopFollowInfo";

    public static final Class<ShopFollowInfo> __ENTITY_CLASS = ShopFollowInfo.class;

    public static final CursorFactory<ShopFollowInfo> __CURSOR_FACTORY = new ShopFollowInfoCursor.Factory();
    @Internal
    static final ShopFollowInfoIdGetter __ID_GETTER = new ShopFollowInfoIdGetter();

    public final static ShopFollowInfo_ __INSTANCE = new ShopFollowInfo_();

    /**
     * Ordinal 0 with property id 1; here userId is an ordinary value, and only shopId below
     * carries the id flag.
     */
    public final static Property<ShopFollowInfo> userId = new Property<ShopFollowInfo>(__INSTANCE, 0, 1, long.class, "userId");

    public final static Property<ShopFollowInfo> shopId = new Property<ShopFollowInfo>(__INSTANCE, 1, 2, long.class, "shopId", true, "shopId");

    /**
     * Array order matches the ordinals, with userId at 0 and shopId at 1.
     */
    public final static Property<ShopFollowInfo>[] __ALL_PROPERTIES = new Property[]{
            userId,
            shopId
    };

    public final static Property<ShopFollowInfo> __ID_PROPERTY = shopId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<ShopFollowInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ShopFollowInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ShopFollowInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ShopFollowInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ShopFollowInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Internal
    static final class ShopFollowInfoIdGetter implements IdGetter<ShopFollowInfo> {
        @Override
        public long getId(ShopFollowInfo object) {
            // Entries are keyed by shop id, so each stored shopId identifies a single follow
            // entry, and a put with an existing shopId overwrites it.
            return object.getShopId();
        }
    }
}
