// Stand-in text message for the SMS network stand-in org.microemu.cldc.sms.Connection (microemu-jsr-120 serves none).
package org.microemu.cldc.sms;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class TextMessageImpl implements TextMessage {
    private String address;
    private String text;
    private Date timestamp;

    public TextMessageImpl(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * No address check here, unlike JSR 120, which throws IllegalArgumentException for an invalid
     * one.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayloadText() {
        return text;
    }

    public void setPayloadText(String text) {
        this.text = text;
    }
}
