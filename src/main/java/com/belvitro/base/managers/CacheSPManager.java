/*
 * Stores app settings and cached server data in one private SharedPreferences file, which is
 * opened on first access through the process-wide singleton. Typed put/get helpers write each
 * value with a synchronous commit and read it back with fixed defaults. Objects and lists are kept
 * as text made by ObjUtils and parsed back, with a Gson TypeToken where a generic type is needed.
 * The domain methods above the helpers map each setting to a constant key. The login role is kept
 * per account by appending the current user id, and fee ranges and order confirmations append
 * their own id.
 */
package com.belvitro.base.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.belvitro.base.BaseApp;
import com.belvitro.base.model.InsideQRCodeInfo;
import com.belvitro.base.model.account.PersonalInfo;
import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.model.sys.SysConfigs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CacheSPManager {
    private static CacheSPManager singleton = null;
    private static final Object objectLock = new Object();


    /**
     * Name of the preferences file; every key below lives in it, so renaming it leaves earlier
     * saved values unreachable.
     */
    private final String SP_NAME = "wish_work_flash_shop";
    private final String SYS_CONFIG = "SYS_CONFIG";
    private final String USER_INFO = "userInfo";
    private final String TOKEN = "TOKEN";
    private final String BUSINESS_SHOP_TIP = "BUSINESS_SHOP_TIP";
    private final String AREA_INFO = "AREA_INFO";
    private final String AREA_INFO_OPEN = "AREA_INFO_OPEN";
    private final String LOGIN_ROLE = "LOGIN_ROLE";
    private final String SHOP_TYPE = "SHOP_TYPE";
    /**
     * Prefix only: the price-range id is appended to it, so each range gets its own entry.
     */
    private final String ORDER_FEE_RANGE = "ORDER_FEE_RANGE";
    /**
     * Prefix only: an order id is appended to it, so each order gets its own flag.
     */
    private final String ORDER_CONFIRM = "ORDER_CONFIRM";
    private final String LAST_LOC = "LAST_LOC";
    private final String PRIVATE_RPOTOCOL_SHOW = "PRIVATE_RPOTOCOL_SHOW";
    private final String COMPANION_APPLY_SUCCESS_TIP = "COMPANION_APPLY_SUCCESS_TIP";
    private final String WORKER_LAST_SELECT_SHOP_ID = "WORKER_LAST_SELECT_SHOP_ID";

    //内扫二维码动作配置
    private final String INSIDE_QR_CODE_ACTION_CONFIG = "INSIDE_QR_CODE_ACTION_CONFIG";

    private SharedPreferences sharedPreferences;

    private CacheSPManager() {
    }

    /**
     * Double-checked creation under objectLock, so concurrent first callers share one instance.
     */
    public static CacheSPManager getInstance() {
        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new CacheSPManager();
                }
            }
        }
        return singleton;
    }

    /**
     * Opens the file through BaseApp on first use, so the application instance must exist before
     * any read or write; the handle is reused after that.
     */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            sharedPreferences = BaseApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * commit() writes to disk before returning and reports success, so a caller on the main thread
     * waits for the write.
     */
    public boolean putObject(String key, Object object) {
        return getSharedPreferences().edit().putString(key, ObjUtils.obj2Json(object)).commit();
    }

    /**
     * An absent key reads as the empty string and gives null without any parse attempt; otherwise
     * the stored text goes to ObjUtils.json2Obj for the given class.
     */
    public <T> T getObject(String key, Class<T> claz) {
        String result = getSharedPreferences().getString(key, "");
        if (StringUtils.isNotEmpty(result)) {
            return ObjUtils.json2Obj(result, claz);
        }
        return null;
    }

    /**
     * Variant for generic types such as a TypeToken list type, with the same empty-to-null rule.
     */
    public <T> T getObject(String key, Type type) {
        String result = getSharedPreferences().getString(key, "");
        if (!result.isEmpty()) {
            return ObjUtils.json2Obj(result, type);
        }
        return null;
    }

    public boolean putString(String key, String value) {
        return getSharedPreferences().edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    /**
     * Returns null, not an empty string, when the key was never written.
     */
    public String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    public boolean putInt(String key, int values) {
        return getSharedPreferences().edit().putInt(key, values).commit();
    }

    /**
     * -1 marks a missing key, so a stored -1 cannot be told apart from no value.
     */
    public int getInt(String key) {
        return getSharedPreferences().getInt(key, -1);
    }

    public boolean putLong(String key, long values) {
        return getSharedPreferences().edit().putLong(key, values).commit();
    }

    /**
     * Uses the same -1 sentinel as getInt, so getWorkerLastShopId returns -1 before any shop is
     * saved.
     */
    public long getLong(String key) {
        return getSharedPreferences().getLong(key, -1);
    }

    public boolean putBoolean(String key, boolean value) {
        return getSharedPreferences().edit().putBoolean(key, value).commit();
    }

    /**
     * Missing keys read as false.
     */
    public boolean getBoolean(String key) {
        return getSharedPreferences().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean dfValue) {
        return getSharedPreferences().getBoolean(key, dfValue);
    }

    /**
     * 获取和账号相关的数据key，加上userId
     */
    private String getUserKey(String key) {
        // Plain concatenation: with key LOGIN_ROLE and user id 42 the stored key is LOGIN_ROLE42,
        // so each account keeps its own value and switching users reads a different entry.
        return key + UserManager.getInstance().getUserId();
    }


    public boolean saveSysConfig(SysConfigs sysConfigs) {
        return putObject(SYS_CONFIG, sysConfigs);
    }

    public SysConfigs getSysConfig() {
        return getObject(SYS_CONFIG, SysConfigs.class);
    }

    public boolean saveUserInfo(PersonalInfo userInfo) {
        return putObject(USER_INFO, userInfo);
    }

    public PersonalInfo getUserInfo() {
        return getObject(USER_INFO, PersonalInfo.class);
    }

    public boolean saveToken(String token) {
        return putString(TOKEN, token);
    }

    public String getToken() {
        return getString(TOKEN);
    }

    public boolean saveLoginRole(String loginRole) {
        return putString(getUserKey(LOGIN_ROLE), loginRole);
    }

    /**
     * Falls back to customer when this user has never saved a role.
     */
    public String getLoginRole() {
        return getString(getUserKey(LOGIN_ROLE), "customer");
    }

    public boolean saveAreaInfos(List<AreaInfo> areas) {
        return putObject(AREA_INFO, areas);
    }

    /**
     * Returns null when nothing is cached and a fresh empty list when an empty list was cached, so
     * callers must handle both.
     */
    public ArrayList<AreaInfo> getAreaInfos() {
        ArrayList<AreaInfo> areaInfos = getObject(AREA_INFO, new TypeToken<ArrayList<AreaInfo>>() {
        }.getType());
        if (areaInfos != null && areaInfos.size() == 0) {
            return new ArrayList<>();
        }
        return areaInfos;
    }


    public boolean saveOpenAreaInfos(List<AreaInfo> areas) {
        return putObject(AREA_INFO_OPEN, areas);
    }

    public ArrayList<AreaInfo> getOpenAreaInfos() {
        ArrayList<AreaInfo> areaInfos = getObject(AREA_INFO_OPEN, new TypeToken<ArrayList<AreaInfo>>() {
        }.getType());
        if (areaInfos != null && areaInfos.size() == 0) {
            return new ArrayList<>();
        }
        return areaInfos;
    }

    /**
     * Returns the raw stored text of the open-area list without parsing; ConfigManager.isOpenArea
     * searches it as a string.
     */
    public String getOpenAreaInfoStr() {
        return getString(AREA_INFO_OPEN);
    }

    public boolean saveShopCategory(List<ShopCategory> shopCategories) {
        return putObject(SHOP_TYPE, shopCategories);
    }

    /**
     * Unlike the area getters, a missing entry becomes an empty list, so this never returns null.
     */
    public ArrayList<ShopCategory> getShopCategory() {
        ArrayList<ShopCategory> types = getObject(SHOP_TYPE, new TypeToken<ArrayList<ShopCategory>>() {
        }.getType());
        if (types == null) {
            return new ArrayList<>();
        }
        return types;
    }

    public boolean saveBusinessShopTipStatus(boolean isShowed) {
        return putBoolean(BUSINESS_SHOP_TIP, isShowed);
    }

    /**
     * Defaults to true, so the tip counts as pending until false is saved.
     */
    public boolean isShowBusinessShopTip() {
        return getBoolean(BUSINESS_SHOP_TIP, true);
    }

    public boolean saveCompanionApplySuccessTip(boolean status) {
        return putBoolean(COMPANION_APPLY_SUCCESS_TIP, status);
    }

    public boolean isCompanionApplySuccessTip() {
        return getBoolean(COMPANION_APPLY_SUCCESS_TIP, true);
    }

    //订单费用范围数据存储
    public boolean saveNewOrderFeeRange(Long priceRang, String scope) {
        // The Long is joined as text: range 3 gives key ORDER_FEE_RANGE3, and a null range gives
        // ORDER_FEE_RANGEnull.
        return putString(ORDER_FEE_RANGE + priceRang, scope);
    }

    //获取订单费用范围数据
    public String getNewOrderFeeRange(Long priceRang) {
        return getString(ORDER_FEE_RANGE + priceRang);
    }

    //订单提交成功页显是否显示，用于显示内容
    public boolean saveOrderConfirmShow(long orderId) {
        // Only ever stores true; nothing here clears the flag for an order.
        return putBoolean(ORDER_CONFIRM + orderId, true);
    }

    //订单提交成功页显是否显示
    public boolean isOrderConfirmShow(long orderId) {
        // False for any order id not yet marked by saveOrderConfirmShow.
        return getBoolean(ORDER_CONFIRM + orderId, false);
    }

    //保存上一个定位
    public boolean saveLastLoc(String str) {
        return putString(LAST_LOC, str);
    }

    //获取上一个定位
    public String getLastLoc() {
        return getString(LAST_LOC);
    }

    public boolean saveWorkerLastShopId(long shopId) {
        return putLong(WORKER_LAST_SELECT_SHOP_ID, shopId);
    }

    public long getWorkerLastShopId() {
        return getLong(WORKER_LAST_SELECT_SHOP_ID);
    }

    /**
     * A null list writes nothing and returns false, leaving any earlier list in place.
     */
    public boolean saveInsideQrCodeList(List<InsideQRCodeInfo> list) {
        if (list != null)
            return putObject(INSIDE_QR_CODE_ACTION_CONFIG, list);
        return false;
    }

    /**
     * Follows the same null-versus-empty rule as getAreaInfos: null when nothing was saved.
     */
    public List<InsideQRCodeInfo> getInsideQrCodeList() {
        List<InsideQRCodeInfo> list = getObject(INSIDE_QR_CODE_ACTION_CONFIG, new TypeToken<List<InsideQRCodeInfo>>() {
        }.getType());
        if (list != null && list.size() == 0) {
            return new ArrayList<>();
        }
        return list;
    }

    public boolean setPrivateProtocolShow(boolean status) {
        return putBoolean(PRIVATE_RPOTOCOL_SHOW, status);
    }

    /**
     * False until setPrivateProtocolShow(true) has been stored.
     */
    public boolean isShowPrivateProtocolBefore() {
        return getBoolean(PRIVATE_RPOTOCOL_SHOW, false);
    }
}
