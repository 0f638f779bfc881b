/*
 * Writes RemarkInfo objects into an ObjectBox store. The nested Factory wraps a native cursor
 * handle, and put sends the remark and owner id in a single native call keyed by userId, then
 * copies the id the store returns back into the entity.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class RemarkInfoCursor extends Cursor<RemarkInfo> {
    private static final RemarkInfo_.RemarkInfoIdGetter ID_GETTER = RemarkInfo_.__ID_GETTER;
    /**
     * Read once from RemarkInfo_, so the ids put sends are the ones declared there.
     */
    private static final int __ID_remark = RemarkInfo_.remark.id;
    private static final int __ID_ownerId = RemarkInfo_.ownerId.id;

    public RemarkInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RemarkInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RemarkInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(RemarkInfo entity) {
        String remark = entity.getRemark();
        // A null remark is sent with property id 0, so no remark value is written.
        int __id1 = remark != null ? __ID_remark : 0;
        // Flag 3 marks this call as both the first and the last of the put, and a userId of 0
        // makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.getUserId(), 3, __id1, remark, 0, null, 0, null, 0, null, __ID_ownerId, entity.getOwnerId(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        entity.setUserId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<RemarkInfo> {
        @Override
        public Cursor<RemarkInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RemarkInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
