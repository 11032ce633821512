// A help-chat participant, as the ChatKit message list reads it (IUser).
package com.dralezo.membershipplus.Models;

import com.stfalcon.chatkit.commons.models.IUser;

public class Author implements IUser {
    private final String id;
    private final String name;
    private final String avatar;

    // online is taken as HelpChatFragment passes it; the chat shows no online state.
    public Author(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
