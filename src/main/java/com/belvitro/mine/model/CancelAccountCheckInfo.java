/*
 * Carries three independent boolean flags through bean-style is/set accessors. Nothing here
 * combines the flags or links one to another, so any decision built on them rests with the caller.
 */
package com.belvitro.mine.model;

public class CancelAccountCheckInfo {

    /**
     * Every flag starts as false until its setter runs, so a fresh instance reports no pending
     * order, special role or pending money.
     */
    private boolean hasNotProcessOrder;
    private boolean hasSpecialUserRole;
    private boolean hasNotProcessMoney;

    public boolean isHasNotProcessOrder() {
        return hasNotProcessOrder;
    }

    public void setHasNotProcessOrder(boolean hasNotProcessOrder) {
        this.hasNotProcessOrder = hasNotProcessOrder;
    }

    public boolean isHasSpecialUserRole() {
        return hasSpecialUserRole;
    }

    public void setHasSpecialUserRole(boolean hasSpecialUserRole) {
        this.hasSpecialUserRole = hasSpecialUserRole;
    }

    public boolean isHasNotProcessMoney() {
        return hasNotProcessMoney;
    }

    public void setHasNotProcessMoney(boolean hasNotProcessMoney) {
        this.hasNotProcessMoney = hasNotProcessMoney;
    }
}
