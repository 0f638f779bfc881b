/*
 * Describes the ObjectBox database schema and hands out a store builder for it. builder() passes
 * the serialized model from getModel() to a new BoxStoreBuilder and registers each entity's
 * generated info object. getModel() declares the same eight entities with their ids, UIDs,
 * property types and flags. The returned builder is not built yet, so the caller finishes
 * configuring it and calls build(). ObjectBox identifies entities and properties by these UIDs
 * across schema changes, so they must stay fixed for data already stored.
 */
package com.belvitro.base.model;

import com.belvitro.base.model.account.AccountInfo_;
import com.belvitro.base.model.account.CityCategory_;
import com.belvitro.base.model.account.CompanionFollowInfo_;
import com.belvitro.base.model.account.FriendInfo_;
import com.belvitro.base.model.account.RemarkInfo_;
import com.belvitro.base.model.account.ShopFollowInfo_;
import com.belvitro.base.model.account.UserInfo_;
import com.belvitro.base.model.im.FriendApplyInfo_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each entity registered here has a matching entity() block in getModel(); adding or
        // removing one means changing both methods.
        builder.entity(FriendApplyInfo_.__INSTANCE);
        builder.entity(ShopFollowInfo_.__INSTANCE);
        builder.entity(CityCategory_.__INSTANCE);
        builder.entity(CompanionFollowInfo_.__INSTANCE);
        builder.entity(FriendInfo_.__INSTANCE);
        builder.entity(RemarkInfo_.__INSTANCE);
        builder.entity(UserInfo_.__INSTANCE);
        builder.entity(AccountInfo_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // These record the highest ids handed out so far. 18 is the largest entity id
        // (CityCategory), 2 is the only index (RemarkInfo ownerId), and 0 means no relations
        // exist. A new entity would take 19 and a new index would take 3, so retired ids are not
        // reused.
        modelBuilder.lastEntityId(18, 2415212190792279227L);  // CityCategory
        modelBuilder.lastIndexId(2, 712372612329168996L);  // RemarkInfo ownerId
        modelBuilder.lastRelationId(0, 0L);

        // FriendApplyInfo
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("FriendApplyInfo");
        // lastPropertyId repeats the id and UID of the newest property, here status with id 9.
        entityBuilder.id(13, 8007767804063666509L).lastPropertyId(9, 1012965426120637204L);
        // Entity flag 1 asks ObjectBox to create objects through the no-argument constructor.
        entityBuilder.flags(1);
        // Flags 129 = 1 + 128, meaning the key, assigned by the app rather than the store. Flag 4
        // alone below marks a non-null value.
        entityBuilder.property("friendApplyId", 6).id(1, 1587487993526140597L).flags(129);
        entityBuilder.property("applyTime", 6).id(2, 3410277227394935482L).flags(4);
        entityBuilder.property("expireTime", 6).id(3, 8685649186869642993L).flags(4);
        // The second argument is the ObjectBox property type: 6 is long, 9 is String, 5 is int and
        // 1 is boolean.
        entityBuilder.property("sourceUserNickName", 9).id(4, 5822534432377026420L);
        entityBuilder.property("sourceUserAvatar", 9).id(5, 9192137624403261286L);
        entityBuilder.property("sourceUserId", 6).id(6, 1177362706673329031L).flags(4);
        entityBuilder.property("remark", 9).id(7, 8990171332189405594L);
        entityBuilder.property("statusName", 9).id(8, 1167689496469742194L);
        entityBuilder.property("status", 5).id(9, 1012965426120637204L).flags(4);
        entityBuilder.entityDone();

        // ShopFollowInfo
        entityBuilder = modelBuilder.entity("ShopFollowInfo");
        entityBuilder.id(14, 9181772874842029841L).lastPropertyId(2, 3111678842368862721L);
        entityBuilder.flags(1);
        entityBuilder.property("userId", 6).id(1, 5353969921879983935L).flags(4);
        // In ShopFollowInfo and CompanionFollowInfo the key is the followed id, not userId; userId
        // is only a non-null long there.
        entityBuilder.property("shopId", 6).id(2, 3111678842368862721L).flags(129);
        entityBuilder.entityDone();

        // CityCategory
        entityBuilder = modelBuilder.entity("CityCategory");
        // No entity flag is set for CityCategory. lastPropertyId is 3 although only ids 1 and 2
        // are declared, so a new property here would get id 4.
        entityBuilder.id(18, 2415212190792279227L).lastPropertyId(3, 7737208845230354858L);
        entityBuilder.property("cityId", 6).id(1, 3221250385991699977L).flags(129);
        entityBuilder.property("data", 9).id(2, 7183276351988473583L);
        entityBuilder.entityDone();

        // CompanionFollowInfo
        entityBuilder = modelBuilder.entity("CompanionFollowInfo");
        entityBuilder.id(15, 2543657117835975974L).lastPropertyId(2, 4519535903272418664L);
        entityBuilder.flags(1);
        entityBuilder.property("userId", 6).id(1, 6631618684794790638L).flags(4);
        entityBuilder.property("companionId", 6).id(2, 4519535903272418664L).flags(129);
        entityBuilder.entityDone();

        // FriendInfo
        entityBuilder = modelBuilder.entity("FriendInfo");
        entityBuilder.id(2, 4800937013866913544L).lastPropertyId(12, 8405052031785853922L);
        entityBuilder.flags(1);
        // Every entity in this model keys on a long the app assigns itself, such as userId, shopId
        // or cityId, rather than an id the store generates.
        entityBuilder.property("userId", 6).id(1, 5862452133598327002L).flags(129);
        entityBuilder.property("account", 9).id(2, 4291813460484977394L);
        entityBuilder.property("nickname", 9).id(3, 4099733522362108166L);
        entityBuilder.property("avatar", 9).id(4, 6110214106186965293L);
        entityBuilder.property("gender", 9).id(5, 2861867035615774583L);
        entityBuilder.property("gendername", 9).id(6, 3990525916418742667L);
        entityBuilder.property("remarkName", 9).id(7, 119106802100910562L);
        entityBuilder.property("cityName", 9).id(8, 384541104623727501L);
        entityBuilder.property("provincename", 9).id(9, 1163032498038560562L);
        entityBuilder.property("letters", 9).id(10, 4255660911834366998L);
        entityBuilder.property("showName", 9).id(11, 2944600763189718643L);
        entityBuilder.property("loginUserId", 6).id(12, 8405052031785853922L).flags(4);
        entityBuilder.entityDone();

        // RemarkInfo
        entityBuilder = modelBuilder.entity("RemarkInfo");
        entityBuilder.id(12, 4499277776287506340L).lastPropertyId(3, 2388247269318898066L);
        entityBuilder.flags(1);
        entityBuilder.property("userId", 6).id(1, 6178666631141960811L).flags(129);
        entityBuilder.property("remark", 9).id(2, 8047446803470918107L);
        // Flags 12 = 4 + 8, meaning non-null and indexed. The index id and UID repeat the
        // lastIndexId values set at the top.
        entityBuilder.property("ownerId", 6).id(3, 2388247269318898066L).flags(12).indexId(2, 712372612329168996L);
        entityBuilder.entityDone();

        // UserInfo
        entityBuilder = modelBuilder.entity("UserInfo");
        // Property ids here are out of order and skip 1, 2, 15, 16 and 17. With lastPropertyId at
        // 24, a new property gets 25, so none of the skipped ids comes back.
        entityBuilder.id(1, 4689080906860651949L).lastPropertyId(24, 7173472815950165089L);
        entityBuilder.flags(1);
        entityBuilder.property("userId", 6).id(12, 5412601363025332482L).flags(129);
        entityBuilder.property("account", 9).id(3, 8219671413599904856L);
        entityBuilder.property("nickname", 9).id(13, 4963188674343448345L);
        entityBuilder.property("personalsign", 9).id(4, 1430942224017765548L);
        entityBuilder.property("avatar", 9).id(5, 5711986431523792837L);
        entityBuilder.property("gender", 9).id(6, 1214436695575930520L);
        entityBuilder.property("gendername", 9).id(7, 3939723738665643951L);
        entityBuilder.property("birthday", 9).id(8, 1206955939356908181L);
        entityBuilder.property("nicknameisupdate", 9).id(9, 3534971947099855938L);
        entityBuilder.property("thirdImPassword", 9).id(10, 8688081955235411277L);
        entityBuilder.property("hasAddWorkerApplyForm", 1).id(11, 2017754320867478152L).flags(4);
        entityBuilder.property("userRealAuthInfoId", 6).id(14, 5047390157408973659L).flags(4);
        entityBuilder.property("provinceid", 5).id(18, 1122958863281005120L).flags(4);
        entityBuilder.property("cityid", 5).id(19, 5311798578507374282L).flags(4);
        entityBuilder.property("areaid", 5).id(20, 3210180309212523739L).flags(4);
        entityBuilder.property("provincename", 9).id(21, 8812396175415212011L);
        entityBuilder.property("cityname", 9).id(22, 5218921873448247591L);
        entityBuilder.property("areaname", 9).id(23, 6002990319760710161L);
        entityBuilder.property("orderNum", 5).id(24, 7173472815950165089L).flags(4);
        entityBuilder.entityDone();

        //AccountInfo
        entityBuilder = modelBuilder.entity("AccountInfo");
        entityBuilder.id(3, 185882469621050063L).lastPropertyId(4, 1420617546558781254L);
        entityBuilder.flags(1);
        entityBuilder.property("userId", 6).id(1, 8540931920887429836L).flags(129);
        entityBuilder.property("name", 9).id(2, 4040879561471091532L);
        entityBuilder.property("avatar", 9).id(3, 143846583518762520L);
        entityBuilder.property("token", 9).id(4, 1420617546558781254L);
        entityBuilder.entityDone();

        // build() serializes the whole model into the byte array that builder() hands to the
        // BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
