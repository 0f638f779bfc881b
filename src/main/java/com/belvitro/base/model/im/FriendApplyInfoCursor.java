/*
 * Writes FriendApplyInfo entities into ObjectBox by packing their fields into the native collect
 * calls of the Cursor base class. Property ids are cached from FriendApplyInfo_ at class load, and
 * the nested Factory lets the store build a cursor for each transaction. put sends the strings in
 * a first call and the numbers in a completing call, then copies the returned id onto the entity.
 */
package com.belvitro.base.model.im;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class FriendApplyInfoCursor extends Cursor<FriendApplyInfo> {
    /**
     * The shared getter reads friendApplyId straight from the entity.
     */
    private static final FriendApplyInfo_.FriendApplyInfoIdGetter ID_GETTER = FriendApplyInfo_.__ID_GETTER;

    /**
     * These are copied once from the metadata and must match the ids there, or values land in the
     * wrong properties.
     */
    private final static int __ID_applyTime = FriendApplyInfo_.applyTime.id;
    private final static int __ID_expireTime = FriendApplyInfo_.expireTime.id;
    private final static int __ID_sourceUserNickName = FriendApplyInfo_.sourceUserNickName.id;
    private final static int __ID_sourceUserAvatar = FriendApplyInfo_.sourceUserAvatar.id;
    private final static int __ID_sourceUserId = FriendApplyInfo_.sourceUserId.id;
    private final static int __ID_remark = FriendApplyInfo_.remark.id;
    private final static int __ID_statusName = FriendApplyInfo_.statusName.id;
    private final static int __ID_status = FriendApplyInfo_.status.id;

    public FriendApplyInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, FriendApplyInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(FriendApplyInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * @return entity的Id值
     */
    @SuppressWarnings("unused")
    @Override
    public final long put(FriendApplyInfo entity) {
        final String sourceUserNickName = entity.getSourceUserNickName();
        // A zero property id makes the collect call skip that slot, so a null string is left unset
        // instead of being written.
        final int __id3 = sourceUserNickName != null ? __ID_sourceUserNickName : 0;
        final String sourceUserAvatar = entity.getSourceUserAvatar();
        final int __id4 = sourceUserAvatar != null ? __ID_sourceUserAvatar : 0;
        final String remark = entity.getRemark();
        final int __id6 = remark != null ? __ID_remark : 0;
        final String statusName = entity.getStatusName();
        final int __id7 = statusName != null ? __ID_statusName : 0;

        long entityId;
        // The first call opens the put with PUT_FLAG_FIRST and carries the four string properties;
        // its id argument is 0 because only the completing call uses the id.
        collect400000(cursor, 0L,
                PUT_FLAG_FIRST,
                __id3,
                sourceUserNickName,
                __id4,
                sourceUserAvatar,
                __id6,
                remark,
                __id7,
                statusName);
        // The completing call passes the entity's id and the four numeric properties; with
        // PUT_FLAG_COMPLETE it finishes the record and returns the id the store used.
        entityId = collect004000(
                cursor,
                entity.friendApplyId,
                PUT_FLAG_COMPLETE,
                __ID_applyTime,
                entity.getApplyTime(),
                __ID_expireTime,
                entity.getExpireTime(),
                __ID_sourceUserId,
                entity.getSourceUserId(),
                __ID_status,
                entity.getStatus()
        );
        // Writing the id back keeps the in-memory entity matched to the stored record, so later
        // puts target the same record.
        entity.friendApplyId = entityId;
        return entityId;
    }


    /**
     * Reached through FriendApplyInfo_.__CURSOR_FACTORY to create a cursor bound to a given
     * transaction and native cursor handle.
     */
    @Internal
    static final class Factory implements CursorFactory<FriendApplyInfo> {
        @Override
        public Cursor<FriendApplyInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FriendApplyInfoCursor(tx, cursor, boxStore);
        }
    }
}
