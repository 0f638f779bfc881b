/*
 * Describes one order button by numeric type, display name and colour string, with predicates that
 * test the type code.
 */
package com.belvitro.base.model.order;

public class OrderBtnInfo {

    private int btnType;
    private String btnTypeName;
    private String btnColor;

    public int getBtnType() {
        return btnType;
    }

    public void setBtnType(int btnType) {
        this.btnType = btnType;
    }

    public String getBtnTypeName() {
        return btnTypeName;
    }

    public void setBtnTypeName(String btnTypeName) {
        this.btnTypeName = btnTypeName;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public void setBtnColor(String btnColor) {
        this.btnColor = btnColor;
    }

    /**
     * Each predicate is a plain equality on btnType: 9, 10, 11, 12 and 5 map to the five checks,
     * so any other code makes all of them false.
     */
    public boolean isShopWriteOff(){
        return btnType == 9;
    }

    public boolean isCompanionWriteOff(){
        return btnType == 10;
    }

    public boolean isArriveShopSignButton() {
        return btnType == 11;
    }

    public boolean isSaleListButton() {
        return btnType == 12;
    }

    public boolean isToBePaid() {
        return btnType == 5;
    }
}
