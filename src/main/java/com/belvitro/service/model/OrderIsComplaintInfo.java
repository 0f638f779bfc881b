/*
 * Holds the reply of the order-complaint check: a flag for whether a complaint already exists for
 * the order, plus a nested problem-type configuration. Both are plain getter/setter beans filled
 * from the response, with no logic of their own.
 */
package com.belvitro.service.model;

public class OrderIsComplaintInfo {

    private boolean hasCompensate; //是否存在投诉订单
    /**
     * Null until the setter runs or the response fills it, so check it before reading its fields.
     */
    private OrderAskDetailInfo resCustomerProblemTypeCfg;


    public boolean isHasCompensate() {
        return hasCompensate;
    }

    public void setHasCompensate(boolean hasCompensate) {
        this.hasCompensate = hasCompensate;
    }

    public OrderAskDetailInfo getResCustomerProblemTypeCfg() {
        return resCustomerProblemTypeCfg;
    }

    public void setResCustomerProblemTypeCfg(OrderAskDetailInfo resCustomerProblemTypeCfg) {
        this.resCustomerProblemTypeCfg = resCustomerProblemTypeCfg;
    }

    /**
     * This is an inner, non-static class, so each instance holds a reference to an enclosing
     * OrderIsComplaintInfo. Code outside that class can create one only with outer.new
     * OrderAskDetailInfo().
     */
    public class OrderAskDetailInfo {
        private long id;
        private String name;
        private String icon;
        private String unableComplaintsReasonName;
        private String unableComplaintsReasonDesc;
        private String problemDesc;
        /**
         * Kept as the long received, with no unit conversion.
         */
        private long addTime;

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

        public String getUnableComplaintsReasonName() {
            return unableComplaintsReasonName;
        }

        public void setUnableComplaintsReasonName(String unableComplaintsReasonName) {
            this.unableComplaintsReasonName = unableComplaintsReasonName;
        }

        public String getUnableComplaintsReasonDesc() {
            return unableComplaintsReasonDesc;
        }

        public void setUnableComplaintsReasonDesc(String unableComplaintsReasonDesc) {
            this.unableComplaintsReasonDesc = unableComplaintsReasonDesc;
        }

        public String getProblemDesc() {
            return problemDesc;
        }

        public void setProblemDesc(String problemDesc) {
            this.problemDesc = problemDesc;
        }

        public long getAddTime() {
            return addTime;
        }

        public void setAddTime(long addTime) {
            this.addTime = addTime;
        }
    }
}
