/*
 * Keeps the user's phone, name, ID number, ID type and enterprise in an injected
 * SharedPreferences, one string key each. Every setter opens its own Editor and commits with
 * apply(), so the value is visible at once and written to disk in the background. Getters return
 * an empty string for any field never set or removed by clear().
 */
package com.lorvatix.uniplugin_hke.repositories.local;

import android.content.SharedPreferences;

public class UserSourceImpl implements UserSource {

    /**
     * These stored key names differ from the constant names; changing a value leaves data saved
     * under the old key unread.
     */
    public static final String PHONE_EDITOR_KEY = "PHONE_KEY";
    public static final String NAME_EDITOR_KEY = "NAME_KEY";
    public static final String IDNO_EDITOR_KEY = "IDNO_KEY";
    public static final String IDTYPE_EDITOR_KEY = "IDTYPE_KEY";
    public static final String ENTERPRISE_KEY = "ENTERPRISE_KEY";


    private final SharedPreferences preferences;

    public UserSourceImpl(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void setPhone(String phone) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PHONE_EDITOR_KEY, phone);
        editor.apply();
    }

    @Override
    public String getPhone() {
        // An empty string, not null, comes back when no phone has been stored, so callers test
        // with isEmpty().
        return preferences.getString(PHONE_EDITOR_KEY, "");

    }

    @Override
    public void setName(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NAME_EDITOR_KEY, name);
        editor.apply();
    }

    @Override
    public String getName() {
        return preferences.getString(NAME_EDITOR_KEY, "");
    }

    @Override
    public void setIdNo(String idNo) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IDNO_EDITOR_KEY, idNo);
        editor.apply();
    }

    @Override
    public String getIdNo() {
        return preferences.getString(IDNO_EDITOR_KEY, "");
    }

    @Override
    public void setIdType(String idType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IDTYPE_EDITOR_KEY, idType);
        editor.apply();
    }

    @Override
    public String getIdType() {
        return preferences.getString(IDTYPE_EDITOR_KEY, "");
    }

    @Override
    public void setEnterprise(String enterprise) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ENTERPRISE_KEY, enterprise);
        editor.apply();

    }

    @Override
    public String getEnterprise() {
        return preferences.getString(ENTERPRISE_KEY, "");
    }

    @Override
    public void clear() {
        // editor.clear() removes every key in the preferences file, not only the five user keys;
        // if the same SharedPreferences also backs SettingSourceImpl, its settings are wiped too
        // and fall back to their defaults.
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }
}
