// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

/**
 * Body of a cmd (pass-through) message: an action name, with any data in the message's
 * attributes.
 */
public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
