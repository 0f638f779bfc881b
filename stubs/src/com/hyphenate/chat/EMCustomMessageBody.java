// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

/**
 * Body of a custom message (the order and invitation cards): an event name and string params.
 */
public class EMCustomMessageBody extends EMMessageBody {
    private final String event;
    private Map<String, String> params = new HashMap<>();

    public EMCustomMessageBody(String event) {
        this.event = event;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
