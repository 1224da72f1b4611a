/*
 * Keeps plugin settings in an injected SharedPreferences and builds each service URL by appending
 * a fixed path to the stored endpoint. Setters write through an Editor committed with apply(), so
 * a following getter sees the new value at once while the disk write finishes in the background.
 * Unset keys fall back to built-in defaults: language 0, a development endpoint, screen option on,
 * and test organization and application identifiers. Because every URL is read through
 * getEndPoint, a single setEndPoint call redirects all of them.
 */
package com.lorvatix.uniplugin_hke.repositories.local;

import android.content.SharedPreferences;

public class SettingSourceImpl implements SettingSource {

    /**
     * Key names in the preferences file; changing one orphans values saved under the old name, and
     * those reads fall back to the defaults.
     */
    public static final String LANGUAGE_KEY = "LANGUAGE_KEY";
    public static final String ENDPOINT_KEY = "ENDPOINT_KEY";
    public static final String SHIELD_OPTION_SCREEN_KEY = "SHIELD_OPTION_SCREEN_KEY";
    public static final String ORG_ID_KEY = "ORG_ID_KEY";
    public static final String APP_ID_KEY = "APP_ID_KEY";

    private final SharedPreferences preferences;

    public SettingSourceImpl(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public void setLanguage(int language) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LANGUAGE_KEY, language);
        editor.apply();
    }

    @Override
    public int getLanguage() {
        // Returns 0 when no language has been saved.
        return preferences.getInt(LANGUAGE_KEY, 0);
    }

    @Override
    public void setEndPoint(String endPoint) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ENDPOINT_KEY, endPoint);
        editor.apply();
    }

    @Override
    public String getEndPoint() {
        // The default endpoint ends in a slash, which the concatenating URL getters rely on.
        return preferences.getString(ENDPOINT_KEY, "http://msapi.dev.example/signmobile/");
    }

    @Override
    public String getAuthenticateUrl() {
        // With the endpoint E, this returns E followed by hke/authenticate and the ssid query; the
        // six URLs from here through the pin modify URL carry that same ssid parameter.
        return getEndPoint() + "hke/authenticate?ssid=M11310";
    }

    @Override
    public String getCertificateRequestUrl() {
        return getEndPoint() + "hke/certificate/request?ssid=M11310";
    }

    @Override
    public String getCertificateDownloadUrl() {
        return getEndPoint() + "hke/certificate/download?ssid=M11310";
    }

    @Override
    public String getSignatureRequestUrl() {
        return getEndPoint() + "hke/signature/request?ssid=M11310";
    }

    @Override
    public String getSignatureCompleteUrl() {
        return getEndPoint() + "hke/signature/complete?ssid=M11310";
    }

    @Override
    public String getPinSetUpUrl() {
        return getEndPoint() + "hke/pin/setup?ssid=M11310";
    }

    @Override
    public String getPinModifyUrl() {
        return getEndPoint() + "hke/pin/modify?ssid=M11310";
    }

    @Override
    public String getPinVerifyUrl() {
        // This URL and the ones after it use .do paths and add no ssid query.
        return getEndPoint() + "hke/pinValidate.do";
    }

    @Override
    public String getActivateBiometryUrl() {
        return getEndPoint() + "hke/fingerprintRegister.do";
    }

    @Override
    public String getDeactivateBiometryUrl() {
        return getEndPoint() + "hke/fingerprintClear.do";
    }

    @Override
    public String getTradeContentUrl() {
        return getEndPoint() + "hke/getBusinessText.do";
    }

    @Override
    public String getDecryptUrl() {
        return getEndPoint() + "hke/decryptRequest.do";
    }

    @Override
    public String getRevokeUrl() {
        return getEndPoint() + "hke/revokeCertForSDK.do";
    }

    @Override
    public void setShieldOptionScreenOn(boolean screenOn) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(SHIELD_OPTION_SCREEN_KEY, screenOn);
        editor.apply();
    }

    @Override
    public boolean isShieldOptionScreenOn() {
        // Defaults to true, so the option counts as on until it is explicitly turned off.
        return preferences.getBoolean(SHIELD_OPTION_SCREEN_KEY, true);
    }

    @Override
    public String getOrgId() {
        return preferences.getString(ORG_ID_KEY, "HKE_TEST_ORG");
    }

    @Override
    public String getAppId() {
        return preferences.getString(APP_ID_KEY, "HKE_TEST_APP");
    }

    @Override
    public void setOrgIdAndAppId(String orgId, String appId) {
        // Both identifiers go through one Editor and one apply(), so they are saved together
        // rather than as two separate writes.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ORG_ID_KEY, orgId);
        editor.putString(APP_ID_KEY, appId);
        editor.apply();
    }
}
