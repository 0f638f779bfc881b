// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

/**
 * Content of a message; the subclass matches the message's type.
 */
public abstract class EMMessageBody {
}
