/*
 * Holds the login session in memory, namely the token, the profile and the current role, and loads
 * it from CacheSPManager through init. isLogin needs both a non-empty token and a profile. Profile
 * changes are saved back to CacheSPManager and mirrored into an AccountInfo row. It also fetches
 * other users' profiles, using userIds to avoid duplicate requests in flight, stores them in
 * ObjectBoxManager's user box, and posts UserEvents.
 */
package com.belvitro.base.managers;

import android.content.Context;

import com.belvitro.base.event.UserEvent;
import com.belvitro.base.http.AppException;
import com.belvitro.base.http.HttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.model.account.AccountInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.account.UserInfo;
import com.belvitro.base.model.covenant.MyShopInfoDetail;
import com.belvitro.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserManager {

    private static UserManager singleton = null;
    private static final Object objectLock = new Object();
    private String token;
    private PersonalInfo userInfo;
    /**
     * Ids with a profile request in flight. Entries are added before each request and removed when
     * the request fails or when the id comes back in a response.
     */
    private ArrayList<Long> userIds;
    /**
     * Cached role key, loaded lazily from CacheSPManager by getCurrentRole.
     */
    private String userRole;
    private long lastSendTime;
    private MyShopInfoDetail myShopInfoDetail;

    private UserManager(){
        userIds = new ArrayList();
    }

    public static UserManager getInstance(){
        if(singleton == null){
            synchronized (objectLock){
                if(singleton == null){
                    singleton = new UserManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Must run before isLogin and the getters; until it does, token and userInfo are null and the
     * user counts as logged out.
     */
    public void init(Context context){
        initUserInfo(context);
    }

    private void initUserInfo(Context context){
        userInfo = CacheSPManager.getInstance().getUserInfo();
        token = CacheSPManager.getInstance().getToken();
    }

    /**
     * 判断是否已登录
     * @return true已登录，false未登录
     */
    public boolean isLogin(){
        return StringUtils.isNotEmpty(token) && userInfo != null;
    }

    /**
     * 保存登录后获取到的数据
     */
    public void loginSucc(PersonalInfo userInfo){
        // The token must already be set through setToken, because updateUserInfo copies and saves
        // the token that is current at this point.
        updateUserInfo(userInfo);
        new UserEvent(UserEvent.ACTION_LOGIN_SUCC).post();
    }

    /**
     * 更新用户信息
     * @param userInfo 用户信息
     */
    public void updateUserInfo(PersonalInfo userInfo){
        // A null argument throws at userInfo.getUserId() below, after the field has already been
        // replaced.
        this.userInfo = userInfo;

        AccountInfo accountInfo = new AccountInfo();
        accountInfo.setUserId(userInfo.getUserId());
        accountInfo.setAvatar(userInfo.getAvatar());
        accountInfo.setName(userInfo.getNickname());
        accountInfo.setToken(getToken());
        ObjectBoxManager.getInstance().getAccountBox().put(accountInfo);

        CacheSPManager.getInstance().saveToken(token);
        CacheSPManager.getInstance().saveUserInfo(userInfo);
    }

    /**
     * 退出登录
     */
    public void logOut(){
        // Only the in-memory token is cleared; the token saved in CacheSPManager is left as it is.
        userInfo = null;
        token = null;
        CacheSPManager.getInstance().saveUserInfo(null);
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public PersonalInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Returns a boxed 0 when logged out, and ObjectBoxManager's queries then use 0 as the owner
     * id.
     */
    public Long getUserId() {
        if(userInfo != null){
            return userInfo.getUserId();
        }
        return 0l;
    }

    public List<Long> getWorkerShopIds() {
        if(userInfo != null){
            return userInfo.getWorkerShopIds();
        }
        return new ArrayList();
    }

    /**
     * A positive real-name auth info id counts as verified; 0 or a negative value does not.
     */
    public boolean isRealIndentify(){
        if(userInfo != null){
            return (userInfo.getUserRealAuthInfoId() > 0);
        }else{
            return false;
        }
    }
    public boolean isShopOwner(){
        if(userInfo != null){
            return (userInfo.getOwnerShopId() > 0);
        }else{
            return false;
        }
    }
    public boolean isWorker(){
        return "shop_worker".equals(getCurrentRole());
    }

    /**
     * Updates the cached profile and saves it, but posts no event.
     */
    public void updateBalance(int money){
        if(userInfo != null){
            userInfo.setRemainMoney(money);
            CacheSPManager.getInstance().saveUserInfo(userInfo);
        }
    }

    public void updateRealIndentifyFlag(long realFlag){
        if(userInfo != null){
            userInfo.setUserRealAuthInfoId(realFlag);
            CacheSPManager.getInstance().saveUserInfo(userInfo);
        }
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    /**
     * Loads the role lazily from cache. If a profile exists and its role map has no such key, the
     * role falls back to "customer" in memory only; for example, a cached "shop_owner" with roles
     * {customer, shop_worker} gives "customer". With no profile, the cached value is returned
     * unchecked.
     */
    public String getCurrentRole(){
        if(StringUtils.isEmpty(userRole)){
            userRole = CacheSPManager.getInstance().getLoginRole();
        }
        if(userInfo != null && !userInfo.getUserRoles().containsKey(userRole)){
            userRole = "customer";
        }
        return userRole;
    }

    public String getCurrentRoleName(){
        String currentRole = "";
        if(userInfo != null){
            // Looks up the display name for the current role key. A missing name, or no profile at
            // all, falls back to the fixed label below.
            currentRole = userInfo.getUserRoles().get(getCurrentRole());
        }
        if(StringUtils.isEmpty(currentRole)){
            currentRole = "贵宾";
        }
        return currentRole;
    }

    public void setUserRole(String userRole) {
        // Saves to cache before setting the field, so a later lazy load in getCurrentRole returns
        // the same role.
        CacheSPManager.getInstance().saveLoginRole(userRole);
        this.userRole = userRole;
    }

    public Map<String, String> getUserRoles(){
        if(userInfo != null) {
            return userInfo.getUserRoles();
        }
        return null;
    }

    public String getMyBalance(){
        if(userInfo != null){
            return StringUtils.getMoney(userInfo.getRemainMoney());
        }else{
            return "0";
        }
    }

    public long getMyShopId(){
        if(userInfo != null){
            return userInfo.getOwnerShopId();
        }else{
            return 0;
        }
    }

    public MyShopInfoDetail getMyShopInfoDetail() {
        return myShopInfoDetail;
    }

    public void setMyShopInfoDetail(MyShopInfoDetail myShopInfoDetail) {
        this.myShopInfoDetail = myShopInfoDetail;
    }

    /**
     * Returns the cached row at once, possibly null, and fetches in the background. A first fetch
     * posts ACTION_USERINFO_CACHE_UPDATE once the data is saved; a refresh of a cached user saves
     * without posting.
     */
    public UserInfo getUserInfoById(long userId){
        UserInfo userInfo = ObjectBoxManager.getInstance().getUserBox().get(userId);
        if(userInfo == null){
            getUserInfoByIdFromService(userId);
        }else{
            getUserInfoByIdFromServiceForUpdate(userId);
        }
        return userInfo;
    }

    public void getUserInfoByIdFromService(final long userId){
        // An id already in flight returns at once. An id that the server omits from its response
        // stays in userIds, so later calls for it also return without a request.
        if(userIds.contains(userId)){
            return;
        }
        userIds.add(userId);
        HttpHelper.getInstance().getUserInfo(userId, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> data) {
                removeIds(data);
                ObjectBoxManager.getInstance().getUserBox().put(data);
                new UserEvent(UserEvent.ACTION_USERINFO_CACHE_UPDATE).post();
            }

            @Override
            public void onErr(AppException e) {
                // Boxing with Long.valueOf selects List.remove(Object); a plain long would not
                // compile, and an int would remove by index.
                userIds.remove(Long.valueOf(userId));
            }
        });
    }

    public void getUserInfoByIdFromServiceForUpdate(final long userId){
        if(userIds.contains(userId)){
            return;
        }
        userIds.add(userId);
        HttpHelper.getInstance().getUserInfo(userId, new RxSubscriber<ArrayList<UserInfo>>() {
            @Override
            public void onSucc(ArrayList<UserInfo> data) {
                removeIds(data);
                ObjectBoxManager.getInstance().getUserBox().put(data);
            }

            @Override
            public void onErr(AppException e) {
                userIds.remove(Long.valueOf(userId));
            }
        });
    }

    /**
     * Only ids that are not already in flight are requested, and on failure the whole batch is
     * released. With 5 in flight, a request for [5, 6, 7] fetches [6, 7].
     */
    public void getUserInfosByIds(List<Long> userIds){
        final ArrayList<Long> temp = new ArrayList<>();
        for(long id : userIds){
            if(!this.userIds.contains(id)){
                temp.add(id);
            }
        }

        if(!temp.isEmpty()) {
            this.userIds.addAll(temp);
            HttpHelper.getInstance().getUserInfos(temp, new RxSubscriber<ArrayList<UserInfo>>() {
                @Override
                public void onSucc(ArrayList<UserInfo> data) {
                    removeIds(data);
                    ObjectBoxManager.getInstance().getUserBox().put(data);
                    new UserEvent(UserEvent.ACTION_USERINFO_CACHE_UPDATE).post();
                }

                @Override
                public void onErr(AppException e) {
                    UserManager.this.userIds.removeAll(temp);
                }
            });
        }
    }

    private void removeIds(List<UserInfo> userInfos){
        for(UserInfo userInfo : userInfos){
            userIds.remove(userInfo.getUserId());
        }
    }

    /**
     * True for the "shop_worker" or "shop_owner" role, after getCurrentRole's fallback to
     * "customer".
     */
    public boolean isShopOwnerOrWork(){
        String currentRole = getCurrentRole();
        return "shop_worker".equals(currentRole) || "shop_owner".equals(currentRole);
    }

    /**
     * Changes only the in-memory list; nothing is saved to cache and no event is posted.
     */
    public void companionRelieveCooperation(long shopId){
        if(userInfo == null){
            return;
        }
        List<Long> coopShopIds = userInfo.getCoopShopIds();
        if(coopShopIds == null || coopShopIds.isEmpty()){
            return;
        }
        for(Long id : coopShopIds){
            // id is unboxed here, so the ids are compared by value and not by object identity.
            if(id != null && id == shopId){
                coopShopIds.remove(id);
                // Leaving the loop right after the removal avoids the
                // ConcurrentModificationException the for-each iterator would throw on its next
                // step.
                break;
            }
        }
    }

    /**
     * Updates the cached profile's account and saves it, but posts no event.
     */
    public void updateAccount(String account){
        if(userInfo != null){
            userInfo.setAccount(account);
            CacheSPManager.getInstance().saveUserInfo(userInfo);
        }
    }

    /**
     * Refreshes the profile from the server, saves it through updateUserInfo, then posts
     * ACTION_USER_INFO_UPDATE.
     */
    public void updateUserInfo(){
        HttpHelper.getInstance().initUser(new RxSubscriber<PersonalInfo>() {
            @Override
            public void onSucc(PersonalInfo data) {
                updateUserInfo(data);
                new UserEvent(UserEvent.ACTION_USER_INFO_UPDATE).post();
            }

            @Override
            public void onErr(AppException e) {
            }
        });
    }

    public void removeWorkShop(long shopId){
        if(userInfo == null){
            return;
        }
        List<Long> workerIds = userInfo.getWorkerShopIds();
        if(workerIds != null && !workerIds.isEmpty()){
            // shopId, a long, is boxed to Long, so List.remove(Object) removes that shop id and
            // not an index.
            workerIds.remove(shopId);
            // Persists the changed list and posts ACTION_USER_ROLE_UPDATE only when the list was
            // non-empty.
            updateUserInfo(userInfo);
            new UserEvent(UserEvent.ACTION_USER_ROLE_UPDATE).post();
        }
    }
}
