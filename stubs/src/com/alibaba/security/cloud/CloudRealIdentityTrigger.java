// A small stand-in for the real-name verification SDK (com.alibaba.security), not the real one.
// Written from its one caller in this project, RealIndentifyUtils. The service is not to be had
// here, so this stand-in verifies nobody: every verification ends as not verified.
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {

    // What the callback gets as the verification's id: there was no verification.
    private static final String NO_VERIFICATION_ID = "-1";

    /**
     * Nothing to set up in the stand-in.
     */
    public static void initialize(Context context) {
    }

    /**
     * Answers AUDIT_NOT on the main thread after this call returns, as the real service answers
     * once its own screen closes. The token is not looked at.
     */
    public static void start(Context context, String token, final ALRealIdentityCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAuditResult(ALRealIdentityResult.AUDIT_NOT, NO_VERIFICATION_ID);
            }
        });
    }
}
