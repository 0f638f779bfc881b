/*
 * Compound LinearLayout that inflates its own layout and finds its child views in the constructor.
 * Only init adds the expression row and the listeners, so the bar does not react to taps, typing
 * or touches before init runs. The voice button flips isVoiceMode through setVoiceMode, which
 * changes which children are visible. The send button reads the text, clears the field and hands
 * the text on. Each outgoing event first checks for a listener, so the bar works with none set,
 * but text sent without one is cleared and lost.
 */
package com.belvitro.im.widget.chatinput;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvitro.im.R;
import com.belvitro.im.widget.chatinput.model.EaseEmojicon;

import java.util.List;

/**
 * Chat input bar: a text field with a send button, and a voice button that swaps the field for a
 * press-to-talk button. Typing, sending, expressions and press-to-talk touches go to the listener.
 */
public class EaseChatInputMenu extends LinearLayout implements View.OnClickListener {

    private LinearLayout emojiconLl;
    private TextView voiceTv;
    private EditText contentEt;
    private TextView pressToSpeakTv;
    private TextView sendTv;
    //是否处于语音模式
    private boolean isVoiceMode;

    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches the layout's views as its children, which
        // is why findViewById on this view finds them right after.
        LayoutInflater.from(context).inflate(R.layout.im_widget_chat_input_menu, this);
        emojiconLl = findViewById(R.id.chat_input_emojiconLl);
        voiceTv = findViewById(R.id.chat_input_voiceTv);
        contentEt = findViewById(R.id.chat_input_contentEt);
        pressToSpeakTv = findViewById(R.id.chat_input_pressToSpeakTv);
        sendTv = findViewById(R.id.chat_input_sendTv);
    }

    /**
     * Wires the bar. emojicons, when not null or empty, are offered in a row above the field as
     * plain text, and a tap on one goes to onBigExpressionClicked.
     */
    public void init(List<EaseEmojicon> emojicons) {
        // Removing old items first keeps the row from holding expressions from an earlier call.
        emojiconLl.removeAllViews();
        if (emojicons != null && !emojicons.isEmpty()) {
            // The 8dp is converted to pixels; at density 3.0 this is 24 px.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            for (final EaseEmojicon emojicon : emojicons) {
                TextView itemTv = new TextView(getContext());
                itemTv.setText(emojicon.getEmojiText());
                itemTv.setPadding(padding, padding, padding, padding);
                itemTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onBigExpressionClicked(emojicon);
                        }
                    }
                });
                emojiconLl.addView(itemTv);
            }
            emojiconLl.setVisibility(View.VISIBLE);
        } else {
            // With no expressions the row is hidden rather than left as an empty strip.
            emojiconLl.setVisibility(View.GONE);
        }

        voiceTv.setOnClickListener(this);
        sendTv.setOnClickListener(this);
        // onTyping receives the raw onTextChanged arguments, so it also fires when sending clears
        // the field.
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTyping(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        pressToSpeakTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener != null) {
                    // The listener's return value decides whether the touch is consumed. With no
                    // listener, false lets the view's own touch handling run.
                    return listener.onPressToSpeakBtnTouch(v, event);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_input_voiceTv) {
            // Each tap flips the mode; the field keeps its text while hidden.
            setVoiceMode(!isVoiceMode);
        } else if (id == R.id.chat_input_sendTv) {
            // Empty text is not sent. The field is cleared once the text is handed on.
            String content = contentEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                return;
            }
            // The field is cleared before the callback, so onSendMessage sees an empty field and
            // onTyping has already fired for the clearing.
            contentEt.setText("");
            if (listener != null) {
                listener.onSendMessage(content);
            }
        }
    }

    private void setVoiceMode(boolean voiceMode) {
        isVoiceMode = voiceMode;
        contentEt.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        sendTv.setVisibility(voiceMode ? View.GONE : View.VISIBLE);
        pressToSpeakTv.setVisibility(voiceMode ? View.VISIBLE : View.GONE);
        // Only visibility and the label change here; focus and the soft keyboard are not touched.
        voiceTv.setText(voiceMode ? R.string.widget_chat_keyboard : R.string.widget_chat_voice);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /**
     * All four callbacks come from views wired in init, so none fire before init runs.
     */
    public interface ChatInputMenuListener {
        /**
         * 输入框文字变化
         */
        void onTyping(CharSequence s, int start, int before, int count);

        /**
         * 发送文字
         */
        void onSendMessage(String content);

        /**
         * 点击表情
         */
        void onBigExpressionClicked(EaseEmojicon emojicon);

        /**
         * 按住说话按钮的触摸事件
         */
        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }
}
