/*
 * Contract for items that supply their own text for a picker wheel.
 */
package com.belvitro.base.widget.wheelview;

public interface IPickerViewData {

    /**
     * 返回PickerView在滚轮上显示的值
     * @return 返回PickerView在滚轮上显示的值
     */
    String getPickerViewText();
}
