/*
 * Application subclass that runs app-wide setup once, before any activity. After the base setup it
 * initialises the messaging and user managers and logs messaging back in for a signed-in user. It
 * then registers a JointManager listener whose methods delegate order write-off, send-permission
 * checks and command messages to OrderButtonManager, CanSendMessageUserManager and IMManager.
 * Last, it sets the channel from the build configuration.
 */
package com.belvitro.citycovenant;

import com.belvitro.base.BaseActivity;
import com.belvitro.base.BaseApp;
import com.belvitro.base.BaseFragment;
import com.belvitro.base.listener.MyOnClickListener;
import com.belvitro.base.managers.JointManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.order.OrderInfo;
import com.belvitro.im.IMManager;
import com.belvitro.im.manager.CanSendMessageUserManager;
import com.belvitro.order.manager.OrderButtonManager;

public class App extends BaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // The base class must finish first, and init must run before the bridge is registered, so
        // delegated calls find initialised managers.
        init();
        initJointMethod();
        setChannel(BuildConfig.CHANNEL);
    }

    private void init() {
        IMManager.getInstance().init(this);
        UserManager.getInstance().init(this);
        // Both managers are initialised above, so the login check and the IM login that depends on
        // it run against ready managers.
        if (UserManager.getInstance().isLogin()) {
            IMManager.getInstance().login();
        }
    }

    private void initJointMethod() {
        JointManager.JointListener imJointListener = new JointManager.JointListener() {
            @Override
            public void companionWriteOff(BaseActivity activity, BaseFragment fragment, OrderInfo info, MyOnClickListener listener) {
                // The fixed true argument is added here; callers through JointManager cannot
                // choose it.
                OrderButtonManager.companionWriteOff(activity, fragment, info, true, listener);
            }

            @Override
            public boolean isCanSend(long userId) {
                return CanSendMessageUserManager.getInstance().isCanSend(userId);
            }

            @Override
            public void sendCompanionApplyStatusCmdMessage(long applyId, long applyUserUserId) {
                IMManager.getInstance().sendCompanionApplyStatusCmdMessage(applyId, applyUserUserId);
            }

            @Override
            public void sendCmdMessage(String action, String toUser) {
                IMManager.getInstance().sendCmdMessage(action, toUser);
            }
        };
        // Registered once at startup, so code that reaches these operations through JointManager
        // has the listener before any screen opens.
        JointManager.getInstance().setJointListener(imJointListener);
    }
}
