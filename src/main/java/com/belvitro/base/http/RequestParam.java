/*
 * A HashMap of request fields whose addParam returns the map for chaining. A repeated key
 * overwrites the earlier value.
 */
package com.belvitro.base.http;

import java.util.HashMap;

public class RequestParam extends HashMap<String, Object> {

    public RequestParam addParam(String key, Object value) {
        this.put(key, value);
        return this;
    }

}
