package com.belvitro.base.model.order;

/**
 * 支付信息 returned when a payment is created: the Alipay order string or the WeChat pay
 * request, depending on the chosen pay type, and the id of the order being paid.
 */
public class PayInfo {

    /**
     * 支付的订单id; for a deposit, the id created for it, which the result is polled with.
     */
    private long orderId;
    /**
     * 支付宝 order string, handed to PayTask.payV2 (pay type 1).
     */
    private String aliPayStr;
    /**
     * 微信支付 request parameters (pay type 2).
     */
    private WCPayInfo weChatResponse;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getAliPayStr() {
        return aliPayStr;
    }

    public void setAliPayStr(String aliPayStr) {
        this.aliPayStr = aliPayStr;
    }

    public WCPayInfo getWeChatResponse() {
        return weChatResponse;
    }

    public void setWeChatResponse(WCPayInfo weChatResponse) {
        this.weChatResponse = weChatResponse;
    }

    /**
     * The fields of WeChat's PayReq, under the same names.
     */
    public static class WCPayInfo {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;
        private String signType;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSignType() {
            return signType;
        }

        public void setSignType(String signType) {
            this.signType = signType;
        }
    }
}
