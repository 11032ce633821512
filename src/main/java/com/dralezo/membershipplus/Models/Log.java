/*
 * Getter-only record of one logged event: its type, its time as a nullable Long, and the user
 * involved.
 */
package com.dralezo.membershipplus.Models;

public class Log {
    private String type;
    private Long time;
    private RegisteredUser user;

    public String getType() {
        return type;
    }

    public Long getTime() {
        return time;
    }

    public RegisteredUser getUser() {
        return user;
    }
}
