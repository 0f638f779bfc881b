package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link CompanionFollowInfo}.
 */
public final class CompanionFollowInfoCursor extends Cursor<CompanionFollowInfo> {
    // Codes for referring to properties efficiently.
    private final static int __ID_userId = CompanionFollowInfo_.userId.id;

    private final static CompanionFollowInfo_.CompanionFollowInfoIdGetter ID_GETTER = CompanionFollowInfo_.__ID_GETTER;

    /**
     * Internal flavor of CursorFactory that creates CompanionFollowInfoCursor instances.
     */
    @Internal
    static final class Factory implements CursorFactory<CompanionFollowInfo> {
        @Override
        public Cursor<CompanionFollowInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CompanionFollowInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public CompanionFollowInfoCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, CompanionFollowInfo_.__INSTANCE, boxStore);
    }

    /**
     * The returned id is valid for the field flagged as ID in the entity.
     */
    @Override
    public final long getId(CompanionFollowInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into its representative database and fills the ID field in entity.
     */
    @Override
    public final long put(CompanionFollowInfo entity) {

        // Only the first of the four long slots is filled. userId is a primitive long, so it has
        // no null check and is always written, even when it is 0. companionId goes in as the ID.
        long __assignedId = collect004000(cursor, entity.companionId, PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __ID_userId, entity.userId, 0, 0L, 0, 0L, 0, 0L);
        // Writes the ID returned by the store back into companionId, so callers see it after the
        // put.
        entity.companionId = __assignedId;
        return __assignedId;
    }
}
