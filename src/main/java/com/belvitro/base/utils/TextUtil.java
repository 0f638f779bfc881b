/*
 * Measures text and constrains input using Android text classes. getTextWidth measures single-line
 * width at a given size. checkTwoDecimal corrects an EditText's numeric entry in place.
 * getLineCount counts wrapped lines through createWorkingLayout, which copies a TextView's paint,
 * padding and line spacing.
 */
package com.belvitro.base.utils;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

public class TextUtil {

    public static float getTextWidth(String text, float textSize) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        // Uses a fresh paint with the default typeface, so the width can differ from that of a
        // view with a custom font.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * 检测editText中数字的精度
     */
    public static boolean checkTwoDecimal(EditText editText, String maxValue, String minValue) {
        // Returns true only when the field is empty or already valid; each correction rewrites the
        // field and returns false, and a missing bound clears the field.
        boolean flag = true;
        if (editText == null || TextUtils.isEmpty(maxValue) || TextUtils.isEmpty(minValue)) {
            if (editText != null) {
                editText.setText("");
            }
            return false;
        }
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            int site = text.indexOf(".");
            if (site != -1) {
                // A leading dot, as in ".5", clears the field.
                if (site == 0) {
                    editText.setText("");
                    return false;
                }
                // More than two decimals are cut without rounding, e.g. "3.14159" -> "3.14"; the
                // range check waits for the next call.
                if ((text.length() - site - 1) > 2) {
                    String newValue = text.substring(0, site + 3);
                    editText.setText(newValue);
                    editText.setSelection(editText.getText().length());
                    return false;
                }
            }
            // Out-of-range values are replaced by the violated bound, and the cursor is moved to
            // the end.
            if (BigDecimalUtil.compareTo(text, minValue) < 0) {
                editText.setText(minValue);
                editText.setSelection(editText.getText().length());
                return false;
            }
            if (BigDecimalUtil.compareTo(text, maxValue) > 0) {
                editText.setText(maxValue);
                editText.setSelection(editText.getText().length());
                return false;
            }
        }
        return flag;
    }

    /**
     * create working layout for text view
     *
     * @param workingText text to display
     * @param tv          text view to load parameters from
     * @param width       desired width
     * @return newly created working static-layout
     */
    public static Layout createWorkingLayout(String workingText, TextView tv, int width) {
        // From API 16 the view's own line spacing is copied so the count matches the view; earlier
        // versions use 1.0 and 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // The wrap width excludes horizontal padding, and includepad is false.
            return new StaticLayout(workingText, tv.getPaint(), width - tv.getPaddingLeft() - tv.getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, tv.getLineSpacingMultiplier(), tv.getLineSpacingExtra(), false);
        } else {
            return new StaticLayout(workingText, tv.getPaint(), width - tv.getPaddingLeft() - tv.getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }


    }

    /**
     * get line count draw by TextView. Use StaticLayout to calculate line count.
     *
     * @param workingText text to display
     * @param tv          text view to load parameters from
     * @param width       desired width
     * @return Line Count
     */
    public static int getLineCount(String workingText, TextView tv, int width) {
        // For example, text that wraps twice at the given width gives 3.
        Layout layout = createWorkingLayout(workingText, tv, width);
        if (layout != null) {
            return layout.getLineCount();
        }
        return 0;
    }
}
