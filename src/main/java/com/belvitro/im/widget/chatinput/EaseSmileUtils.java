package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.text.Spannable;

/**
 * Turns message text into the Spannable that message rows show. Expressions stay as their plain
 * text, so no spans are added. A null text gives an empty Spannable.
 */
public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
