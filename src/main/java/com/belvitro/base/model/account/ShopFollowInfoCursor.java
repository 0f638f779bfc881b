/*
 * Writes ShopFollowInfo objects into an ObjectBox store. The nested Factory creates cursors over
 * native handles, and put stores the user id under the shop id key in a single call.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class ShopFollowInfoCursor extends Cursor<ShopFollowInfo> {
    private static final ShopFollowInfo_.ShopFollowInfoIdGetter ID_GETTER = ShopFollowInfo_.__ID_GETTER;
    private static final int __ID_userId = ShopFollowInfo_.userId.id;

    public ShopFollowInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ShopFollowInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(ShopFollowInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(ShopFollowInfo entity) {
        // There are no strings, so no null check is needed. Flag 3 makes this a single-call put,
        // and a shopId of 0 gets a new id from the store, which the next line copies back.
        long __assignedId = collect004000(cursor, entity.getShopId(), 3, __ID_userId, entity.getUserId(), 0, 0, 0, 0, 0, 0);
        entity.setShopId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<ShopFollowInfo> {
        @Override
        public Cursor<ShopFollowInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ShopFollowInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
