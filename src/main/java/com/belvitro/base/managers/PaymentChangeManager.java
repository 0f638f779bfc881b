/*
 * Relays a payment outcome from whoever calls payment() to the one registered listener. The holder
 * class creates the instance lazily on first use. Setting a listener replaces the previous one,
 * and results are dropped while none is set.
 */
package com.belvitro.base.managers;

public class PaymentChangeManager {
    private PaymentResultListener mListener;

    private static class InstanceHolder {
        private static PaymentChangeManager instance = new PaymentChangeManager();
    }

    public static PaymentChangeManager getInstance() {
        return InstanceHolder.instance;
    }

    public void setPaymentResultListener(PaymentResultListener listener){
        this.mListener = listener;
    }

    public void payment(boolean isSuccess){
        if (mListener != null) {
            mListener.payment(isSuccess);
        }
    }

    public interface PaymentResultListener {
        void payment(boolean isSuccess);
    }
}
