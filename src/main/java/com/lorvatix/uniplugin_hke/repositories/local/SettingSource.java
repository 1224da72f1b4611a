/*
 * Supplies stored settings to the plugin: language, the server endpoint and the service URLs built
 * from it, the shield screen option, and the organization and application identifiers.
 */
package com.lorvatix.uniplugin_hke.repositories.local;

public interface SettingSource {
    void setLanguage(int language);
    int getLanguage();
    void setEndPoint(String endPoint);
    String getEndPoint();
    /**
     * The URL getters return full service addresses and change when the endpoint set through
     * setEndPoint changes.
     */
    String getAuthenticateUrl();
    String getCertificateRequestUrl();
    String getCertificateDownloadUrl();
    String getSignatureRequestUrl();
    String getSignatureCompleteUrl();
    String getPinSetUpUrl();
    String getPinModifyUrl();
    String getPinVerifyUrl();
    String getActivateBiometryUrl();
    String getDeactivateBiometryUrl();
    String getTradeContentUrl();
    String getDecryptUrl();
    String getRevokeUrl();
    // Shield Functions
    void setShieldOptionScreenOn(boolean screenOn);
    boolean isShieldOptionScreenOn();
    // APP Functions
    String getOrgId();
    String getAppId();
    void setOrgIdAndAppId(String orgId, String appId);
}
