package com.belvitro.im.widget.chatinput.model;

/**
 * One expression offered by the chat input bar, shown as its plain text.
 */
public class EaseEmojicon {
    //表情文字
    private String emojiText;

    public EaseEmojicon(String emojiText) {
        this.emojiText = emojiText;
    }

    public String getEmojiText() {
        return emojiText;
    }
}
