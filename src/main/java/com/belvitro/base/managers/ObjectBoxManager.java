/*
 * Opens one ObjectBox store on the app context the first time getInstance runs, and hands out
 * typed boxes from it. Every public getter and helper reads and writes through that shared default
 * store. The follow and remark helpers scope each row to UserManager.getUserId(), which returns 0
 * when nobody is logged in, so calls made before login read and write rows under owner 0. City
 * categories are kept as JSON text and are parsed into ShopCategory lists when read.
 */
package com.belvitro.base.managers;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseApp;
import com.belvitro.base.model.MyObjectBox;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.account.CityCategory;
import com.belvitro.base.model.account.CompanionFollowInfo;
import com.belvitro.base.model.account.CompanionFollowInfo_;
import com.belvitro.base.model.account.FriendInfo;
import com.belvitro.base.model.account.RemarkInfo;
import com.belvitro.base.model.account.RemarkInfo_;
import com.belvitro.base.model.account.ShopFollowInfo;
import com.belvitro.base.model.account.ShopFollowInfo_;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

public class ObjectBoxManager {
    private static ObjectBoxManager singleton = null;
    /**
     * Lock object for getInstance, so that only one thread at a time can run the construction
     * path.
     */
    private static final Object objectLock = new Object();
    /**
     * Built once in the constructor and shared by all box getters, so entities from every getter
     * live in this one store.
     */
    private BoxStore boxStore;//默认存放缓存数据
    private BoxStore userBoxStore;

    private ObjectBoxManager() {
        boxStore = MyObjectBox.builder().androidContext(BaseApp.getInstance()).build();
    }

    /**
     * The second null check inside the lock stops a thread that waited for the lock from building
     * a second store after another thread has already built one.
     */
    public static ObjectBoxManager getInstance(){
        if(singleton == null){
            synchronized (objectLock){
                if(singleton == null){
                    singleton = new ObjectBoxManager();
                }
            }
        }
        return singleton;
    }

    /**
     * When the user is logged in, this builds a store named after the user id and keeps it in
     * userBoxStore; user 42, for example, gives a store named "42". When logged out, it returns
     * the shared default store instead.
     */
    private BoxStore getUserBoxStore(){
        if(UserManager.getInstance().isLogin()) {
            userBoxStore = MyObjectBox.builder().androidContext(BaseApp.getInstance()).name(UserManager.getInstance().getUserId() + "").build();
            return userBoxStore;
        }else{
            return boxStore;
        }
    }

    /**
     * Users, friends, accounts and the other entities all come from the default store, whether or
     * not anyone is logged in.
     */
    public Box<UserInfo> getUserBox(){
        return boxStore.boxFor(UserInfo.class);
    }

    public Box<FriendInfo> getFriendBox(){
        return boxStore.boxFor(FriendInfo.class);
    }

    public Box<AccountInfo> getAccountBox(){
        return boxStore.boxFor(AccountInfo.class);
    }

    public Box<ShopFollowInfo> getShopFollowBox(){
        return boxStore.boxFor(ShopFollowInfo.class);
    }

    public Box<CompanionFollowInfo> getCompanionFollowBox(){
        return boxStore.boxFor(CompanionFollowInfo.class);
    }

    public Box<CityCategory> getCityCategory(){
        return boxStore.boxFor(CityCategory.class);
    }

    public Box<RemarkInfo> getRemarkInfoBox(){
        return boxStore.boxFor(RemarkInfo.class);
    }

    /**
     * Matches rows whose owner is the current user and whose target is userId. No match gives "",
     * and if there are several matches the first row that find() returns is used.
     */
    public String getRemarkByUserId(long userId){
        List<RemarkInfo> remarkInfos = getRemarkInfoBox().query().equal(RemarkInfo_.ownerId, UserManager.getInstance().getUserId()).equal(RemarkInfo_.userId, userId).build().find();
        if(remarkInfos == null || remarkInfos.isEmpty()){
            return "";
        }
        return remarkInfos.get(0).getRemark();
    }

    /**
     * Builds a fresh RemarkInfo for the current owner on each call and puts it. getRemarkByUserId
     * reads back the first match for the same owner and target.
     */
    public void updateRemarkByUserId(long userId, String remark){
        RemarkInfo remarkInfo = new RemarkInfo();
        remarkInfo.setRemark(remark);
        remarkInfo.setUserId(userId);
        remarkInfo.setOwnerId(UserManager.getInstance().getUserId());
        getRemarkInfoBox().put(remarkInfo);
    }

    /**
     * Creates one row per id and writes them all in a single put. Existing follow rows are left
     * untouched, and an empty list writes nothing new.
     */
    public void saveShopFollows(List<Long> shopIds){
        List<ShopFollowInfo> shopFollowInfos = new ArrayList();
        for (Long shopId : shopIds){
            ShopFollowInfo shopFollow = new ShopFollowInfo();
            shopFollow.setShopId(shopId);
            shopFollow.setUserId(UserManager.getInstance().getUserId());
            shopFollowInfos.add(shopFollow);
        }
        getShopFollowBox().put(shopFollowInfos);
    }

    public void saveCompanionFollows(List<Long> userIds){
        List<CompanionFollowInfo> companionFollowInfos = new ArrayList();
        for (Long followUserId : userIds){
            CompanionFollowInfo companionFollow = new CompanionFollowInfo();
            companionFollow.setCompanionId(followUserId);
            companionFollow.setUserId(UserManager.getInstance().getUserId());
            companionFollowInfos.add(companionFollow);
        }
        getCompanionFollowBox().put(companionFollowInfos);
    }

    /**
     * Builds a ShopFollowInfo row for the current user and this shop and puts it; unFollowShop
     * matches on the same two fields.
     */
    public void followShop(long shopId){
        ShopFollowInfo shopFollow = new ShopFollowInfo();
        shopFollow.setUserId(UserManager.getInstance().getUserId());
        shopFollow.setShopId(shopId);
        getShopFollowBox().put(shopFollow);
    }

    /**
     * Deletes every row that matches the current user and the shop, so repeated followShop calls
     * for one shop are all undone together.
     */
    public void unFollowShop(long shopId){
        getShopFollowBox().query().equal(ShopFollowInfo_.userId, UserManager.getInstance().getUserId()).equal(ShopFollowInfo_.shopId, shopId).build().remove();
    }

    /**
     * True when at least one row links the current user to the shop.
     */
    public boolean isFollowShop(long shopId){
        List<ShopFollowInfo> list = getShopFollowBox().query().equal(ShopFollowInfo_.userId, UserManager.getInstance().getUserId()).equal(ShopFollowInfo_.shopId, shopId).build().find();
        return !list.isEmpty();
    }

    /**
     * Builds a CompanionFollowInfo row for the current user and the given companion and puts it;
     * unFollowCompanion matches on the same two fields.
     */
    public void followCompanion(long userId){
        CompanionFollowInfo companionFollow = new CompanionFollowInfo();
        companionFollow.setUserId(UserManager.getInstance().getUserId());
        companionFollow.setCompanionId(userId);
        getCompanionFollowBox().put(companionFollow);
    }

    /**
     * Deletes every row that matches the current user and the companion, so repeated
     * followCompanion calls for one companion are all undone together.
     */
    public void unFollowCompanion(long userId){
        getCompanionFollowBox().query().equal(CompanionFollowInfo_.userId, UserManager.getInstance().getUserId()).equal(CompanionFollowInfo_.companionId, userId).build().remove();
    }

    /**
     * True when at least one row links the current user to the companion.
     */
    public boolean isFollowCompnanion(long userId){
        List<CompanionFollowInfo> list = getCompanionFollowBox().query().equal(CompanionFollowInfo_.userId, UserManager.getInstance().getUserId()).equal(CompanionFollowInfo_.companionId, userId).build().find();
        return !list.isEmpty();
    }

    /**
     * The city id string is used directly as the box's entity id. An empty cityId, or a missing
     * row, returns null, and a non-numeric id makes Long.parseLong throw NumberFormatException.
     */
    public List<ShopCategory> getCityCategory(String cityId){
        if(StringUtils.isNotEmpty(cityId)) {
            CityCategory cityCategory = getCityCategory().get(Long.parseLong(cityId));
            if(cityCategory != null){
                // The anonymous TypeToken subclass keeps the full generic type List<ShopCategory>
                // for Gson, which a plain class literal cannot express.
                return ObjUtils.json2Obj(cityCategory.getData(), new TypeToken<List<ShopCategory>>(){}.getType());
            }
        }
        return null;
    }

    /**
     * Generic access to any entity box in the default store, for types that have no dedicated
     * getter here.
     */
    public <T> Box<T> getBox(Class<T> cls){
        return boxStore.boxFor(cls);
    }
}
