// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate;

/**
 * Told about the connection: onConnected after a login, onDisconnected after a logout.
 */
public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
