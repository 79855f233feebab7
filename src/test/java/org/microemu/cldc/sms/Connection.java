package org.microemu.cldc.sms;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test-only stand-in for microemu-jsr-120's sms:// connection, first on the test class path.
 * Unpaid unless a test sets paid: open then answers null as the real one does, so every send
 * fails. Paid, it keeps each text sent.
 */
public class Connection implements MessageConnection, ClosedConnection {
    public static boolean paid;
    public static final List<String> sent = new CopyOnWriteArrayList<>();
    private String address;

    public javax.microedition.io.Connection open(String name) {
        address = name;
        return paid ? this : null;
    }

    public Message newMessage(String type) {
        return newMessage(type, address);
    }

    public Message newMessage(String type, final String to) {
        return new TextMessage() {
            String text;

            public String getPayloadText() {
                return text;
            }

            public void setPayloadText(String text) {
                this.text = text;
            }

            public String getAddress() {
                return to;
            }

            public Date getTimestamp() {
                return null;
            }

            public void setAddress(String address) {
            }
        };
    }

    public int numberOfSegments(Message message) {
        return 1;
    }

    public Message receive() {
        return null;
    }

    public void send(Message message) {
        sent.add(message.getAddress() + " " + ((TextMessage) message).getPayloadText());
    }

    public void setMessageListener(MessageListener listener) {
    }

    public void close() {
    }
}
