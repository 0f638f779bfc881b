/*
 * Writes UserInfo objects into an ObjectBox store. put splits one object across four native
 * collect calls: three carry four string properties each, and the last carries the numeric and
 * boolean values plus the id. That last call returns the assigned id, which goes straight into the
 * public userId field. Property ids are cached from UserInfo_ at class load, and the nested
 * Factory creates cursors over native handles.
 */
package com.belvitro.base.model.account;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserInfoCursor extends Cursor<UserInfo> {
    private static final UserInfo_.UserInfoIdGetter ID_GETTER = UserInfo_.__ID_GETTER;
    /**
     * Cached from UserInfo_ so that the ids put sends are the ones declared there.
     */
    private static final int __ID_account = UserInfo_.account.id;
    private static final int __ID_nickname = UserInfo_.nickname.id;
    private static final int __ID_personalsign = UserInfo_.personalsign.id;
    private static final int __ID_avatar = UserInfo_.avatar.id;
    private static final int __ID_gender = UserInfo_.gender.id;
    private static final int __ID_gendername = UserInfo_.gendername.id;
    private static final int __ID_birthday = UserInfo_.birthday.id;
    private static final int __ID_nicknameisupdate = UserInfo_.nicknameisupdate.id;
    private static final int __ID_thirdImPassword = UserInfo_.thirdImPassword.id;
    private static final int __ID_hasAddWorkerApplyForm = UserInfo_.hasAddWorkerApplyForm.id;
    private static final int __ID_userRealAuthInfoId = UserInfo_.userRealAuthInfoId.id;
    private static final int __ID_provinceid = UserInfo_.provinceid.id;
    private static final int __ID_cityid = UserInfo_.cityid.id;
    private static final int __ID_areaid = UserInfo_.areaid.id;
    private static final int __ID_provincename = UserInfo_.provincename.id;
    private static final int __ID_cityname = UserInfo_.cityname.id;
    private static final int __ID_areaname = UserInfo_.areaname.id;
    private static final int __ID_orderNum = UserInfo_.orderNum.id;

    public UserInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserInfo_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserInfo entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(UserInfo entity) {
        String account = entity.getAccount();
        // A null string is sent with property id 0, so that property gets no value; a null
        // nickname, for example, makes __id3 zero, and only the other three strings in that call
        // are written.
        int __id2 = account != null ? __ID_account : 0;
        String nickname = entity.getNickname();
        int __id3 = nickname != null ? __ID_nickname : 0;
        String personalsign = entity.getPersonalsign();
        int __id4 = personalsign != null ? __ID_personalsign : 0;
        String avatar = entity.getAvatar();
        int __id5 = avatar != null ? __ID_avatar : 0;
        // Flag 1 opens the put; the id argument here is 0 and the return value is ignored, because
        // only the closing call yields the id.
        collect400000(cursor, 0, 1, __id2, account, __id3, nickname, __id4, personalsign, __id5, avatar);
        String gender = entity.getGender();
        int __id6 = gender != null ? __ID_gender : 0;
        String gendername = entity.getGendername();
        int __id7 = gendername != null ? __ID_gendername : 0;
        String birthday = entity.getBirthday();
        int __id8 = birthday != null ? __ID_birthday : 0;
        String nicknameisupdate = entity.getNicknameisupdate();
        int __id9 = nicknameisupdate != null ? __ID_nicknameisupdate : 0;
        // Flag 0 continues the same put, so these calls must stay between the opening call and the
        // closing one.
        collect400000(cursor, 0, 0, __id6, gender, __id7, gendername, __id8, birthday, __id9, nicknameisupdate);
        String thirdImPassword = entity.getThirdImPassword();
        int __id10 = thirdImPassword != null ? __ID_thirdImPassword : 0;
        String provincename = entity.getProvincename();
        int __id16 = provincename != null ? __ID_provincename : 0;
        String cityname = entity.getCityname();
        int __id17 = cityname != null ? __ID_cityname : 0;
        String areaname = entity.getAreaname();
        int __id18 = areaname != null ? __ID_areaname : 0;
        collect400000(cursor, 0, 0, __id10, thirdImPassword, __id16, provincename, __id17, cityname, __id18, areaname);
        // Flag 2 completes the put. The string slots are empty, the boolean is sent as 1 or 0, and
        // a userId of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.userId, 2, 0, null, 0, null, 0, null, 0, null, __ID_userRealAuthInfoId, entity.getUserRealAuthInfoId(), __ID_provinceid, entity.getProvinceid(), __ID_cityid, entity.getCityid(), __ID_areaid, entity.getAreaid(), __ID_orderNum, entity.getOrderNum(), __ID_hasAddWorkerApplyForm, entity.isHasAddWorkerApplyForm() ? 1 : 0, 0, 0, 0, 0);
        // Written back so that a later put of the same object updates the stored record instead of
        // adding another.
        entity.userId = __assignedId;
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<UserInfo> {
        @Override
        public Cursor<UserInfo> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new UserInfoCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
