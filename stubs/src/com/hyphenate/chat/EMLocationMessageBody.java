// A small in-process stand-in for the IM SDK (com.hyphenate), not the real one.
package com.hyphenate.chat;

/**
 * Body made by EMMessage.createLocationSendMessage.
 */
class EMLocationMessageBody extends EMMessageBody {
    final double latitude;
    final double longitude;
    final String address;

    EMLocationMessageBody(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
