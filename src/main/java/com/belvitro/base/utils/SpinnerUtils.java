/*
 * Sets the dropdown height of a Spinner by reading its private mPopup field through reflection and
 * calling setHeight on whichever ListPopupWindow class it holds. Any reflection error is caught
 * and logged, and the height is left unchanged.
 */
package com.belvitro.base.utils;

import android.widget.Spinner;

import androidx.appcompat.widget.ListPopupWindow;

import java.lang.reflect.Field;

public class SpinnerUtils {

    public static void setSpinnerHeight(Spinner spinner, int px) {
        if (spinner == null) {
            return;
        }
        try {
            // getDeclaredField looks only at the runtime class of the spinner, so a subclass that
            // doesn't declare mPopup itself throws NoSuchFieldException, which is caught below.
            Field popup = spinner.getClass().getDeclaredField("mPopup");
            popup.setAccessible(true);
            Object object = popup.get(spinner);
            if (object == null) {
                return;
            }
            // Both the AppCompat and the platform ListPopupWindow are handled; any other popup
            // type is left unchanged.
            if (object instanceof ListPopupWindow) {
                ListPopupWindow listPopupWindow = (ListPopupWindow) object;
                listPopupWindow.setHeight(px);
            } else if (object instanceof android.widget.ListPopupWindow) {
                android.widget.ListPopupWindow listPopupWindow = (android.widget.ListPopupWindow) object;
                listPopupWindow.setHeight(px);
            }
        } catch (Exception e) {
            Logs.e(e);
        }

    }
}
