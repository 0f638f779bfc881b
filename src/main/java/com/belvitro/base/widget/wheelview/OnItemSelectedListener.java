/*
 * Callback that receives a selected item together with its integer position.
 */
package com.belvitro.base.widget.wheelview;

public interface OnItemSelectedListener {
    void onItemSelected(int currentItem, Object selectedItem);
}
