/*
 * Stores the signed-in user's profile fields as strings; clear() removes them all at once.
 */
package com.lorvatix.uniplugin_hke.repositories.local;

public interface UserSource {
    void setPhone(String phone);
    String getPhone();
    void setName(String name);
    String getName();
    void setIdNo(String idNo);
    String getIdNo();
    void setIdType(String idType);
    String getIdType();
    void setEnterprise(String enterprise);
    String getEnterprise();
    void clear();
}
