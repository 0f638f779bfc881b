/*
 * Describes the UserInfo entity to ObjectBox: its 19 properties, userId as the object id, the
 * getter that reads that id and the factory for UserInfoCursor. In each Property, the first number
 * is its ordinal, equal to its position in __ALL_PROPERTIES, and the second is the property id
 * UserInfoCursor sends with the value; the two sequences differ. Static fields initialise in
 * textual order, so __INSTANCE must come before the properties it is passed to, and
 * __ALL_PROPERTIES after them.
 */
package com.belvitro.base.model.account;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class UserInfo_ implements EntityInfo<UserInfo> {

    public static final String __DB_NAME = "UserInfo";

    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "UserInfo";

    public static final Class<UserInfo> __ENTITY_CLASS = UserInfo.class;

    public static final CursorFactory<UserInfo> __CURSOR_FACTORY = new UserInfoCursor.Factory();
    @Internal
    static final UserInfoIdGetter __ID_GETTER = new UserInfoIdGetter();

    public final static UserInfo_ __INSTANCE = new UserInfo_();

    /**
     * Ordinal 0 but property id 12, and the only property with the id flag; UserInfoCursor and
     * UserInfoIdGetter both use the public userId field rather than a getter.
     */
    public final static Property<UserInfo> userId = new Property<UserInfo>(__INSTANCE, 0, 12, long.class, "userId", true, "userId");

    public final static Property<UserInfo> account = new Property<UserInfo>(__INSTANCE, 1, 3, String.class, "account");

    public final static Property<UserInfo> nickname = new Property<UserInfo>(__INSTANCE, 2, 13, String.class, "nickname");

    public final static Property<UserInfo> personalsign = new Property<UserInfo>(__INSTANCE, 3, 4, String.class, "personalsign");

    public final static Property<UserInfo> avatar = new Property<UserInfo>(__INSTANCE, 4, 5, String.class, "avatar");

    public final static Property<UserInfo> gender = new Property<UserInfo>(__INSTANCE, 5, 6, String.class, "gender");

    public final static Property<UserInfo> gendername = new Property<UserInfo>(__INSTANCE, 6, 7, String.class, "gendername");

    public final static Property<UserInfo> birthday = new Property<UserInfo>(__INSTANCE, 7, 8, String.class, "birthday");

    public final static Property<UserInfo> nicknameisupdate = new Property<UserInfo>(__INSTANCE, 8, 9, String.class, "nicknameisupdate");

    public final static Property<UserInfo> thirdImPassword = new Property<UserInfo>(__INSTANCE, 9, 10, String.class, "thirdImPassword");

    /**
     * Declared boolean; UserInfoCursor sends it as 1 for true and 0 for false.
     */
    public final static Property<UserInfo> hasAddWorkerApplyForm = new Property<UserInfo>(__INSTANCE, 10, 11, boolean.class, "hasAddWorkerApplyForm");

    public final static Property<UserInfo> userRealAuthInfoId = new Property<UserInfo>(__INSTANCE, 11, 14, long.class, "userRealAuthInfoId");

    /**
     * From here the property ids jump to 18; no property declared here uses ids 1, 2 or 15 to 17.
     */
    public final static Property<UserInfo> provinceid = new Property<UserInfo>(__INSTANCE, 12, 18, int.class, "provinceid");

    public final static Property<UserInfo> cityid = new Property<UserInfo>(__INSTANCE, 13, 19, int.class, "cityid");

    public final static Property<UserInfo> areaid = new Property<UserInfo>(__INSTANCE, 14, 20, int.class, "areaid");

    /**
     * These three name strings travel in UserInfoCursor's third collect call with thirdImPassword,
     * while the matching int ids go in the closing call.
     */
    public final static Property<UserInfo> provincename = new Property<UserInfo>(__INSTANCE, 15, 21, String.class, "provincename");

    public final static Property<UserInfo> cityname = new Property<UserInfo>(__INSTANCE, 16, 22, String.class, "cityname");

    public final static Property<UserInfo> areaname = new Property<UserInfo>(__INSTANCE, 17, 23, String.class, "areaname");

    public final static Property<UserInfo> orderNum = new Property<UserInfo>(__INSTANCE, 18, 24, int.class, "orderNum");

    /**
     * Nineteen entries in ordinal order from 0 to 18; adding a property anywhere but in its
     * ordinal position would break the match between ordinal and index.
     */
    public final static Property<UserInfo>[] __ALL_PROPERTIES = new Property[]{
            userId,
            account,
            nickname,
            personalsign,
            avatar,
            gender,
            gendername,
            birthday,
            nicknameisupdate,
            thirdImPassword,
            hasAddWorkerApplyForm,
            userRealAuthInfoId,
            provinceid,
            cityid,
            areaid,
            provincename,
            cityname,
            areaname,
            orderNum
    };

    public final static Property<UserInfo> __ID_PROPERTY = userId;

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public Class<UserInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<UserInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    /**
     * Reads the id straight from the public userId field, the same field UserInfoCursor.put
     * assigns after storing.
     */
    @Internal
    static final class UserInfoIdGetter implements IdGetter<UserInfo> {
        @Override
        public long getId(UserInfo object) {
            return object.userId;
        }
    }
}
