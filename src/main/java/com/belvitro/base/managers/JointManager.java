/*
 * Forwards a few order and messaging actions to whichever JointListener was registered last, so
 * callers here need only the interface and not its implementation. The lazily loaded holder class
 * creates the single instance. Until a listener is set, the void calls do nothing and isCanSend
 * reports false.
 */
package com.belvitro.base.managers;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.model.order.OrderInfo;

/**
 * 内部类单例模式
 */
public class JointManager {

    public static JointManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static JointManager instance = new JointManager();
    }

    /**
     * Only one listener is kept: setting another replaces it, and setting null turns forwarding
     * off.
     */
    private JointListener mListener;

    public void setJointListener(JointListener jointListener) {
        mListener = jointListener;
    }

    public void companionWriteOff(BaseActivity activity, BaseFragment fragment, OrderInfo order, MyOnClickListener listener) {
        if (mListener != null) {
            mListener.companionWriteOff(activity, fragment, order, listener);
        }
    }

    public boolean isCanSend(long sessionId) {
        if (mListener != null) {
            return mListener.isCanSend(sessionId);
        }
        return false;
    }

    public void sendCompanionApplyStatusCmdMessage(long receiveUserId, long applyId) {
        if (mListener != null) {
            mListener.sendCompanionApplyStatusCmdMessage(receiveUserId, applyId);
        }
    }

    public void sendCmdMessage(String groupId, String userId) {
        if (mListener != null) {
            mListener.sendCmdMessage(groupId, userId);
        }
    }

    public interface JointListener {
        void companionWriteOff(BaseActivity activity, BaseFragment fragment, OrderInfo order, MyOnClickListener listener);

        boolean isCanSend(long sessionId);

        void sendCompanionApplyStatusCmdMessage(long receiveUserId, long applyId);

        void sendCmdMessage(String groupId, String userId);
    }
}
