package com.belvitro.service.model;

import java.util.List;

/**
 * 客服中心首页: the service phone and IM user, the order problem types and the common questions.
 * Either list is null when the response had none.
 */
public class CustomerCenterIndex {

    /**
     * 客服电话
     */
    private String customerTel;
    /**
     * 客服的IM用户id, 0 when there is none
     */
    private long customerImId;
    /**
     * 订单问题类型
     */
    private List<ConfigProblemType> resCustomerProblemTypeCfgList;
    /**
     * 猜你想问
     */
    private List<ConfigProblem> resCustomerProblemCfgList;

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public long getCustomerImId() {
        return customerImId;
    }

    public void setCustomerImId(long customerImId) {
        this.customerImId = customerImId;
    }

    public List<ConfigProblemType> getResCustomerProblemTypeCfgList() {
        return resCustomerProblemTypeCfgList;
    }

    public void setResCustomerProblemTypeCfgList(List<ConfigProblemType> resCustomerProblemTypeCfgList) {
        this.resCustomerProblemTypeCfgList = resCustomerProblemTypeCfgList;
    }

    public List<ConfigProblem> getResCustomerProblemCfgList() {
        return resCustomerProblemCfgList;
    }

    public void setResCustomerProblemCfgList(List<ConfigProblem> resCustomerProblemCfgList) {
        this.resCustomerProblemCfgList = resCustomerProblemCfgList;
    }

    /**
     * 常见问题; its answer is read by id (GuessAskInfo).
     */
    public static class ConfigProblem {
        private long id;
        /**
         * 问题标题
         */
        private String title;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * 订单问题类型, under which a complaint about an order is filed.
     */
    public static class ConfigProblemType {
        private long id;
        /**
         * 问题类型名称
         */
        private String name;
        /**
         * 图标地址
         */
        private String icon;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
