package com.braviria.techiapplib.models;

/**
 * The push-sending reply: the id the messaging service gave the sent message.
 */
public class ResponseSendNotification {
    /**
     * Null when the reply carries no messageId.
     */
    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
