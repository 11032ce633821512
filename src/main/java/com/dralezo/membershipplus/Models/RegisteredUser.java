/*
 * Serializable, getter-only user record, so it can be put into a Bundle or Intent; the boxed
 * Integer and Boolean fields stay null when absent, so callers must check them before unboxing, as
 * in an if on getHasExpiry().
 */
package com.dralezo.membershipplus.Models;

import java.io.Serializable;

public class RegisteredUser implements Serializable {
    private Integer id;
    private String userId;
    private String name;
    private String email;
    private String phno;
    private Boolean hasExpiry;
    private String expiry;
    private Integer planType;

    public Integer getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhno() {
        return phno;
    }

    public Boolean getHasExpiry() {
        return hasExpiry;
    }

    public String getExpiry() {
        return expiry;
    }

    public Integer getPlanType() {
        return planType;
    }
}
