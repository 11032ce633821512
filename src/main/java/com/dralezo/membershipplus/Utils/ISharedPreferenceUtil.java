/*
 * Wraps one app-wide, encrypted SharedPreferences file behind a static singleton. initialize must
 * run first: it builds a 256-bit AES-GCM master key and opens the file named after the package. It
 * also creates the single instance that getInstance returns. Until initialization succeeds, the
 * setters return false and most getters return fallback values instead of touching storage. The
 * exceptions are remove and clear.
 */
package com.dralezo.membershipplus.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

public class ISharedPreferenceUtil {

    /**
     * Static, so every instance and call shares one file. It stays null if opening the encrypted
     * file threw.
     */
    private static SharedPreferences mSharedPreferences;
    /**
     * Null until initialize runs, so getInstance returns null before then.
     */
    private static ISharedPreferenceUtil mSharedPreferenceUtil;


    /**
     * Builds the key under the library's default alias for both encryption and decryption: GCM
     * block mode, no padding, 256 bits. Any exception is logged and null is returned.
     */
    private static MasterKey getMasterKey(Context context) {
        MasterKey mk = null;
        try {
            KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(MasterKey.DEFAULT_MASTER_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256).build();

            mk = new MasterKey.Builder(context).setKeyGenParameterSpec(keyGenParameterSpec).build();
        } catch (Exception e) {
            Log.e("", "Error on getting master key", e);
        }
        return mk;
    }

    /**
     * Both steps are guarded by null checks, so repeated calls keep the first file and instance.
     * Keys are encrypted with AES256_SIV and values with AES256_GCM. A failure is only logged and
     * leaves the preferences null.
     */
    public static void initialize(Context context) {
        if (mSharedPreferences == null) {
            try {
                mSharedPreferences = EncryptedSharedPreferences.create(context, context.getPackageName(), getMasterKey(context), EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
            } catch (Exception e) {
                Log.e("", "Error on getting encrypted shared preferences", e);
            }
        }

        if (mSharedPreferenceUtil == null) {
            mSharedPreferenceUtil = new ISharedPreferenceUtil();
        }
    }

    public static ISharedPreferenceUtil getInstance() {
        return mSharedPreferenceUtil;
    }

    /**
     * Each setter rejects a null or empty key. It uses a synchronous commit and returns whether
     * the write reached storage.
     */
    public boolean setString(String key, String val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return mSharedPreferences.edit().putString(key, val).commit();
        }
        return false;
    }

    public boolean setInt(String key, int val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return mSharedPreferences.edit().putInt(key, val).commit();
        }
        return false;
    }

    public boolean setBool(String key, boolean val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return mSharedPreferences.edit().putBoolean(key, val).commit();
        }
        return false;
    }

    public boolean setFloat(String key, float val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return mSharedPreferences.edit().putFloat(key, val).commit();
        }
        return false;
    }

    /**
     * Stored as a string because SharedPreferences has no double type. For example, 2.5 is stored
     * as "2.5" and read back by getDouble.
     */
    public boolean setDouble(String key, double val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return mSharedPreferences.edit().putString(key, String.valueOf(val)).commit();
        }
        return false;
    }

    public boolean setLong(String key, long val) {
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            return mSharedPreferences.edit().putLong(key, val).commit();

        }
        return false;
    }

    /**
     * Returns "" when the key is missing but null when the file is not open, so callers may see
     * either value.
     */
    public String getString(String key) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString(key, "");
        }
        return null;
    }

    /**
     * When the file is not open this returns null, not defValue.
     */
    public String getStringWithDefValue(String key, String defValue) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString(key, defValue);
        }
        return null;
    }

    public int getInt(String key) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getInt(key, 0);
        }
        return 0;
    }

    public long getLong(String key) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getLong(key, 0);
        }
        return 0;
    }

    public float getFloat(String key) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getFloat(key, 0);
        }
        return 0;
    }

    /**
     * Parses the stored string and falls back to 0.0 when the key is absent or the text is not a
     * number. For example, "abc" gives 0.0.
     */
    private double getDouble(String key) {
        double result = 0.0;
        try {
            result = Double.valueOf(mSharedPreferences.getString(key, String.valueOf(0.0)));
        } catch (NumberFormatException e) {
        }
        return result;
    }

    public boolean getBool(String key) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getBoolean(key, false);
        }
        return false;
    }

    /**
     * Unlike getStringWithDefValue, this returns the caller's default even when the file is not
     * open.
     */
    public boolean getBool(String key, boolean defValue) {
        if (mSharedPreferences != null) {
            return mSharedPreferences.getBoolean(key, defValue);
        }
        return defValue;
    }

    /**
     * All removals go into one editor and a single commit, so they are written together.
     */
    public void remove(String... keys) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }

    public void clear() {
        mSharedPreferences.edit().clear().commit();
    }

}
