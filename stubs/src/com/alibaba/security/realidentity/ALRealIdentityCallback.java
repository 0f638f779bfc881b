// A small stand-in for the real-name verification SDK (com.alibaba.security), not the real one.
// Written from its one caller in this project, RealIndentifyUtils.
package com.alibaba.security.realidentity;

/**
 * Told once how a verification started with CloudRealIdentityTrigger.start ended.
 */
public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String alrealIdentityId);
}
