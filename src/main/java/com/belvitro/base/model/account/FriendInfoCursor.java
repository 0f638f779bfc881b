/*
 * Writes FriendInfo objects into ObjectBox and reports their ids, using the property ids and id
 * getter defined in FriendInfo_. put reads ten String fields and one long and sends them to the
 * store in three collect calls, at most four strings per call. The first call opens the put and
 * the middle call only adds values. The last call carries the object id, completes the put and
 * returns the id the store assigned, which is then written into userId.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor class for {@link FriendInfo}.
 */
public final class FriendInfoCursor extends Cursor<FriendInfo> {
    // Codes for referring to properties efficiently.
    private final static int __ID_account = FriendInfo_.account.id;
    /**
     * Each constant is the id of the matching FriendInfo_ property; for example, nickname.id is 3
     * and loginUserId.id is 12.
     */
    private final static int __ID_nickname = FriendInfo_.nickname.id;
    private final static int __ID_avatar = FriendInfo_.avatar.id;
    private final static int __ID_gender = FriendInfo_.gender.id;
    private final static int __ID_gendername = FriendInfo_.gendername.id;
    private final static int __ID_remarkName = FriendInfo_.remarkName.id;
    private final static int __ID_cityName = FriendInfo_.cityName.id;
    private final static int __ID_provincename = FriendInfo_.provincename.id;
    private final static int __ID_letters = FriendInfo_.letters.id;
    private final static int __ID_showName = FriendInfo_.showName.id;
    private final static int __ID_loginUserId = FriendInfo_.loginUserId.id;

    private final static FriendInfo_.FriendInfoIdGetter ID_GETTER = FriendInfo_.__ID_GETTER;

    /**
     * Internal flavor of CursorFactory that creates FriendInfoCursor instances.
     */
    @Internal
    static final class Factory implements CursorFactory<FriendInfo> {
        @Override
        public Cursor<FriendInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FriendInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public FriendInfoCursor(Transaction transaction, long cursor, BoxStore boxStore) {
        // Binds the cursor to FriendInfo_.__INSTANCE, so the base Cursor works from that entity's
        // property list.
        super(transaction, cursor, FriendInfo_.__INSTANCE, boxStore);
    }

    /**
     * The returned id is valid for the field flagged as ID in the entity.
     */
    @Override
    public final long getId(FriendInfo entity) {
        // Delegates to FriendInfo_'s getter, which reads the public userId field.
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into its representative database and fills the ID field in entity.
     */
    @Override
    public final long put(FriendInfo entity) {
        String account = entity.getAccount();
        // A null string is sent with property id 0 instead of its real id, so the store skips that
        // slot; for example, a null account makes __id1 equal 0.
        int __id1 = account != null ? __ID_account : 0;
        String nickname = entity.getNickname();
        int __id2 = nickname != null ? __ID_nickname : 0;
        String avatar = entity.getAvatar();
        int __id3 = avatar != null ? __ID_avatar : 0;
        String gender = entity.getGender();
        int __id4 = gender != null ? __ID_gender : 0;

        // PUT_FLAG_FIRST starts a multi-call put. The id is passed as 0L here because only the
        // final call supplies the real object id.
        collect400000(cursor, 0L, PUT_FLAG_FIRST,
                __id1, account, __id2, nickname, __id3, avatar, __id4, gender);

        String gendername = entity.getGendername();
        int __id6 = gendername != null ? __ID_gendername : 0;
        String remarkName = entity.getRemarkName();
        int __id7 = remarkName != null ? __ID_remarkName : 0;
        String cityName = entity.getCityName();
        int __id8 = cityName != null ? __ID_cityName : 0;
        String provincename = entity.getProvincename();
        int __id9 = provincename != null ? __ID_provincename : 0;

        // Flags of 0 mark a middle call that only adds four more string values, so this call sits
        // between the first and the final one.
        collect400000(cursor, 0L, 0,
                __id6, gendername, __id7, remarkName, __id8, cityName, __id9, provincename);

        String letters = entity.getLetters();
        int __id10 = letters != null ? __ID_letters : 0;
        String showName = entity.getShowName();
        int __id11 = showName != null ? __ID_showName : 0;

        // PUT_FLAG_COMPLETE ends the put and supplies entity.userId as the object id. The two free
        // string slots and the slot after them get id 0 and null. loginUserId fills the first long
        // slot with its id always set, since a primitive cannot be null.
        long __assignedId = collect313311(cursor, entity.userId, PUT_FLAG_COMPLETE,
                __id10, letters, __id11, showName, 0, null, 0, null, __ID_loginUserId, entity.loginUserId, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Stores the returned id so the object matches its stored row; under ObjectBox's rules, an
        // id of 0 asks the store to assign a new one.
        entity.userId = __assignedId;
        return __assignedId;
    }
}
