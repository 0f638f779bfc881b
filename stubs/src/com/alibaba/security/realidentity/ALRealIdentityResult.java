// A small stand-in for the real-name verification SDK (com.alibaba.security), not the real one.
// Written from its one caller in this project, RealIndentifyUtils.
package com.alibaba.security.realidentity;

/**
 * How a verification ended.
 */
public enum ALRealIdentityResult {
    AUDIT_PASS,
    AUDIT_FAIL,
    AUDIT_NOT
}
