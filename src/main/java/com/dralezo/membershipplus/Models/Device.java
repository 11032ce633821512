/*
 * Mutable bean pairing a device's display name with its serial, plus a validity flag that starts
 * true under both constructors and changes only through setValid; the no-argument constructor
 * leaves name and serial null.
 */
package com.dralezo.membershipplus.Models;

public class Device {
    private String name;
    private String serial;
    private boolean valid = true;

    public Device() {
    }

    public Device(String name, String serial) {
        this.name = name;
        this.serial = serial;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
