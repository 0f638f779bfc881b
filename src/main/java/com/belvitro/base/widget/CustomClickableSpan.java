package com.belvitro.base.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import androidx.annotation.NonNull;

/**
 * Clickable span drawn without the link colour and underline, so the text keeps the colour set by
 * its other spans. Callers supply onClick.
 */
public abstract class CustomClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
