// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

import android.net.Uri;

/**
 * Body made by EMMessage.createVoiceSendMessage: the local file and its length in seconds.
 */
class EMVoiceMessageBody extends EMMessageBody {
    final Uri localUri;
    final int length;

    EMVoiceMessageBody(Uri localUri, int length) {
        this.localUri = localUri;
        this.length = length;
    }
}
