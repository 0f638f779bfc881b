/*
 * Keeps server-provided configuration in memory on top of CacheSPManager. The system config is
 * loaded from the cache on the first getSysConfig call, and updateSysConfig replaces and persists
 * it. Shop categories are read from the cache when the singleton is built, and area data is
 * flattened into two lookup maps by initLocalCacheArea. Many getters derive URLs or numbers from
 * the config and fall back to fixed values when it is missing. Several of them read the sysConfigs
 * field directly, so they return their fallbacks until getSysConfig or updateSysConfig has filled
 * it.
 */
package com.belvitro.base.managers;

import android.text.TextUtils;

import com.belvitro.base.model.sys.AreaInfo;
import com.belvitro.base.model.sys.ShopCategory;
import com.belvitro.base.model.sys.SysConfigs;
import com.belvitro.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    private static ConfigManager singleton = null;
    private static final Object objectLock = new Object();

    private SysConfigs sysConfigs;
    /**
     * 服务中存在的店铺类别
     */
    private ArrayList<ShopCategory> shopCategories = new ArrayList<>();

    /**
     * Maps area name to node across all three nesting levels; null until initLocalCacheArea builds
     * it.
     */
    private Map<String, AreaInfo> mAreaMap = null;
    /**
     * Maps area id to name, filled alongside mAreaMap.
     */
    private Map<Integer, String> areaMap = null;

    /**
     * Reads the categories from the cache on the first getInstance, so they are there before any
     * server update; the cache getter never gives null.
     */
    private ConfigManager() {
        shopCategories = CacheSPManager.getInstance().getShopCategory();
    }

    public static ConfigManager getInstance() {
        if (singleton == null) {
            synchronized (objectLock) {
                if (singleton == null) {
                    singleton = new ConfigManager();
                }
            }
        }
        return singleton;
    }

    public void updateSysConfig(SysConfigs config) {
        this.sysConfigs = config;
        CacheSPManager.getInstance().saveSysConfig(config);
    }

    public SysConfigs getSysConfig() {
        if (this.sysConfigs == null) {
            this.sysConfigs = CacheSPManager.getInstance().getSysConfig();
        }
        return this.sysConfigs;
    }

    /**
     * Loads the config if needed, then looks the code up in its role map; an unknown code and a
     * missing config both give an empty string.
     */
    public String getRoleNamebyCode(String roleCode) {
        if (sysConfigs == null) {
            getSysConfig();
        }
        if (sysConfigs != null && sysConfigs.getSysRoleList().containsKey(roleCode)) {
            return sysConfigs.getSysRoleList().get(roleCode);
        }
        return "";
    }

    /**
     * Clears and refills the existing list in place, so a list returned earlier by getShopCategory
     * sees the new contents; the argument is then persisted.
     */
    public void updateShopCategories(ArrayList<ShopCategory> shopCategories) {
        this.shopCategories.clear();
        this.shopCategories.addAll(shopCategories);
        CacheSPManager.getInstance().saveShopCategory(shopCategories);
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<ShopCategory> getShopCategory() {
        return shopCategories;
    }

    /**
     * Linear scan that returns the first category whose id equals the argument, or null.
     */
    public ShopCategory getShopCategoryById(int orderId) {
        for (ShopCategory category : shopCategories) {
            if (orderId == category.getShopCategoryId()) {
                return category;
            }
        }
        return null;
    }

    /**
     * 根据id获取类型名称
     */
    public String getCategoryName(int orderId) {
        ShopCategory category = getShopCategoryById(orderId);
        if (category == null) {
            return "";
        }
        return category.getShopCategoryName();
    }

    /**
     * Reports only whether the field is set; unlike getSysConfig it does not try the cache.
     */
    public boolean isInit() {
        return sysConfigs != null;
    }

    /**
     * getSysConfig loads from the cache if needed, then the path is appended to the storage base,
     * e.g. base followed by img/a.png.
     */
    public String getMediaUrl(String url) {
        return getSysConfig() != null ? sysConfigs.getOssurl() + url : url;
    }

    public String getUploadUrl() {
        return getSysConfig() != null ? sysConfigs.getUploadfilewebsiteurl() : "https://upload.example/api/v1/upload/10000/";
    }

    /**
     * Reads the field without loading from the cache, so the fixed fallback is returned until the
     * config is loaded.
     */
    public long getBusinessTime() {
        return sysConfigs != null ? sysConfigs.getSysEndServerTime() : 1594305000000L;
    }

    /**
     * Persists first, then rebuilds the lookup maps; an empty argument makes the rebuild fall back
     * to the cache.
     */
    public void saveAreaInfos(List<AreaInfo> areaInfos) {
        CacheSPManager.getInstance().saveAreaInfos(areaInfos);
        initLocalCacheArea(areaInfos);
    }

    public void saveOpenAreaInfos(List<AreaInfo> areaInfos) {
        CacheSPManager.getInstance().saveOpenAreaInfos(areaInfos);
    }

    /**
     * Checks whether the id's decimal digits occur anywhere in the stored open-area text, so id 12
     * matches any text containing 12; when nothing is stored, every area counts as open.
     */
    public boolean isOpenArea(int areaId) {
        String str = CacheSPManager.getInstance().getOpenAreaInfoStr();
        if (StringUtils.isNotEmpty(str)) {
            return str.contains("" + areaId);
        }
        return true;
    }

    /**
     * Walks three levels (top areas, their children, grandchildren), and each node's sub list must
     * be non-null. Both maps are replaced only when a non-empty list is found, otherwise the
     * earlier maps stay. Name keys can collide, and a later area with the same name overwrites the
     * earlier entry.
     */
    public void initLocalCacheArea(List<AreaInfo> list) {
        if (list == null || list.isEmpty())
            list = CacheSPManager.getInstance().getAreaInfos();
        if (list == null || list.isEmpty())
            return;
        mAreaMap = new HashMap<>();
        areaMap = new HashMap<>();
        for (AreaInfo p : list) {
            mAreaMap.put(p.getName(), p);
            areaMap.put(p.getId(), p.getName());
            if (!p.getSubSysChinaList().isEmpty()) {
                for (AreaInfo c : p.getSubSysChinaList()) {
                    mAreaMap.put(c.getName(), c);
                    areaMap.put(c.getId(), c.getName());
                    if (!c.getSubSysChinaList().isEmpty()) {
                        for (AreaInfo d : c.getSubSysChinaList()) {
                            mAreaMap.put(d.getName(), d);
                            areaMap.put(d.getId(), d.getName());
                        }
                    }
                }
            }
        }
    }

    public String getAreaNameById(int id) {
        if (areaMap != null && areaMap.containsKey(id))
            return areaMap.get(id);
        return "";
    }

    /**
     * Builds the maps from the cache only if they were never filled.
     */
    public void checkLocalCacheArea() {
        if (mAreaMap == null || mAreaMap.isEmpty())
            initLocalCacheArea(null);
    }

    /**
     * Does not build the maps itself, so it returns null until checkLocalCacheArea or
     * saveAreaInfos has run.
     */
    public AreaInfo getCityInfo(String city) {
        if (city == null || mAreaMap == null || mAreaMap.isEmpty())
            return null;
        return mAreaMap.get(city);
    }

    /**
     * 获取的市ID
     */
    public int getAreaId(String city) {
        AreaInfo areaInfo = getCityInfo(city);

        // 0 stands for a name that is unknown or not yet loaded.
        if (areaInfo == null) {
            return 0;
        }

        return areaInfo.getId();
    }

    /**
     * Looks up the same name map as getCityInfo, so city and district names share one namespace.
     */
    public AreaInfo getDistricInfo(String distric) {
        if (distric == null || mAreaMap == null || mAreaMap.isEmpty())
            return null;
        return mAreaMap.get(distric);
    }

    public String getQrcodeUrl() {
        SysConfigs config = getSysConfig();
        if (config == null)
            return null;
        else
            return config.getQrcode_url();
    }

    public String getBankImgUrl(String bankCode) {
        // Appends the bank code to a fixed image address without URL encoding.
        return "https://apimg.alipay.com/combo.png?d=cashier&t=" + bankCode;
    }

    public int getSigninscope() {
        SysConfigs config = getSysConfig();
        // -1 when no config is available.
        if (config == null)
            return -1;
        else
            return config.getSigninscope();
    }

    public int getDepositMoney() {
        if (getSysConfig() != null) {
            return getSysConfig().getCoopBoundMoney();
        }
        return 0;
    }

    public String getPlatRuleUrl() {
        return sysConfigs != null ? sysConfigs.getPlatformRules() : "http://protocol.example/protocol";
    }

    public String getLegalProUrl() {
        return sysConfigs != null ? sysConfigs.getLegalProvisions() : "http://protocol.example/protocol";
    }

    public String getPrivateProtocol() {
        // Adds a content path to the legal-provisions base; the three getters below do the same
        // with other paths.
        return sysConfigs != null ? sysConfigs.getLegalProvisions() + "content/108" : "http://protocol.example/protocolcontent/108";
    }

    public String getUserProtocol() {
        return sysConfigs != null ? sysConfigs.getLegalProvisions() + "content/109" : "http://protocol.example/protocolcontent/109";
    }

    public String getPlatProtocol() {
        return sysConfigs != null ? sysConfigs.getLegalProvisions() + "content/1010" : "http://protocol.example/protocolcontent/1010";
    }

    public String getCompanionBusinessProtocol() {
        return sysConfigs != null ? sysConfigs.getLegalProvisions() + "content/1011" : "http://protocol.example/protocolcontent/1011";
    }

    /**
     * 获取apk的下载地址
     */
    public String getApkUrl(String url) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Anything starting with http or www is treated as absolute and kept; other values get the
        // storage base prefix when the config exists.
        if (url.startsWith("http") || url.startsWith("www")) {
            return url;
        }

        return getSysConfig() != null ? sysConfigs.getOssurl() + url : url;
    }

    public String getCategoryTalentTitle(int shopCategoryId) {
        ShopCategory category = getShopCategoryById(shopCategoryId);
        if (category == null) {
            return "";
        }
        return category.getShopCategoryTalentTitle();
    }
}
