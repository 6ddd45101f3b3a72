package com.nortavan.model;

import java.io.Serializable;

/**
 * One chat message as stored under messages/ROOM in the realtime database. The accessors name the
 * stored keys (message, sender, receiver, time, read_status), so the bean is written and read
 * through them. time is epoch milliseconds as text.
 */
public class ModelFirebaseMessage implements Serializable {
    String message = "";
    String sender = "";
    String receiver = "";
    /**
     * Being text, two times sort in time order only while both have the same number of digits.
     */
    String time = "";
    /**
     * "0" until the message is read, so a freshly sent message always carries the key.
     */
    String read_status = "0";

    /**
     * Keep this public no-argument constructor: the realtime database client needs it to rebuild a
     * message from a stored node.
     */
    public ModelFirebaseMessage() {
    }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public String getSender() { return sender; }

    public void setSender(String sender) { this.sender = sender; }

    public String getReceiver() { return receiver; }

    public void setReceiver(String receiver) { this.receiver = receiver; }

    public String getTime() { return time; }

    public void setTime(String time) { this.time = time; }

    public String getRead_status() { return read_status; }

    public void setRead_status(String read_status) { this.read_status = read_status; }
}
