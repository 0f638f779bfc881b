package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link AccountInfo}.
 */
public final class AccountInfoCursor extends Cursor<AccountInfo> {
    // Codes for referring to properties efficiently.
    private final static int __ID_name = AccountInfo_.name.id;
    private final static int __ID_avatar = AccountInfo_.avatar.id;
    private final static int __ID_token = AccountInfo_.token.id;

    private final static AccountInfo_.AccountInfoIdGetter ID_GETTER = AccountInfo_.__ID_GETTER;

    /**
     * Internal flavor of CursorFactory that creates AccountInfoCursor instances.
     */
    @Internal
    static final class Factory implements CursorFactory<AccountInfo> {
        @Override
        public Cursor<AccountInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AccountInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public AccountInfoCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        super(transaction, cursor, AccountInfo_.__INSTANCE, boxStore);
    }

    /**
     * The returned id is valid for the field flagged as ID in the entity.
     */
    @Override
    public final long getId(AccountInfo entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into its representative database and fills the ID field in entity.
     */
    @Override
    public final long put(AccountInfo entity) {
        String name = entity.getName();
        // A property code of 0 tells collect to skip that slot, so a null name is left out of the
        // write instead of being stored. The same rule applies to avatar and token below.
        int __id2 = name != null ? __ID_name : 0;
        String avatar = entity.getAvatar();
        int __id3 = avatar != null ? __ID_avatar : 0;
        String token = entity.getToken();
        int __id4 = token != null ? __ID_token : 0;

        // userId is the ID. Both flags together mean this single call is the whole put. All unused
        // string, long, int, float and double slots get code 0 and empty values.
        long __assignedId = collect313311(cursor, entity.getUserId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, name, __id3, avatar, __id4, token, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writes the ID returned by the store back into the entity, so callers see it after the
        // put.
        entity.setUserId(__assignedId);
        return __assignedId;
    }
}
