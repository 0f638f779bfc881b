// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

/**
 * Body made by EMMessage.createImageSendMessage: the local image path and whether the original
 * is sent.
 */
class EMImageMessageBody extends EMMessageBody {
    final String localPath;
    final boolean sendOriginalImage;

    EMImageMessageBody(String localPath, boolean sendOriginalImage) {
        this.localPath = localPath;
        this.sendOriginalImage = sendOriginalImage;
    }
}
