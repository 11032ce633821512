// A help-chat message, as the ChatKit message list reads it (IMessage).
package com.dralezo.membershipplus.Models;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

public class ChatKitMessage implements IMessage {
    private final String id;
    private final Author user;
    private final String text;
    private final Date createdAt;

    /**
     * Values are stored exactly as passed, with no null checks; createdAt keeps the caller's Date
     * object, so mutating it later changes this message's time.
     */
    public ChatKitMessage(String id, Author user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the concrete Author instead of IUser, so callers get the author without a cast.
     */
    @Override
    public Author getUser() {
        return user;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }
}
