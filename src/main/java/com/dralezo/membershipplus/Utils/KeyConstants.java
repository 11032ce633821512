/*
 * Names the preference keys for the token, dark-mode and notification flags, and the user's name,
 * email and terminal number.
 */
package com.dralezo.membershipplus.Utils;

public class KeyConstants {
    public static final String KEY_TOKEN = "appToken";

    public static final String KEY_DARK_MODE_STATUS = "isDarkModeOn";

    public static final String KEY_NOTIFICATION_STATUS = "notificationStatus";

    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_EMAIL = "userEmail";
    public static final String KEY_USER_TERMINAL = "terminalNo";
}
