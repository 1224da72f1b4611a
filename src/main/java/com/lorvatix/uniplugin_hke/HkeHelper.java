package com.lorvatix.uniplugin_hke;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.lorvatix.sdk.hke.HKEApi;

import com.lorvatix.uniplugin_hke.repositories.DemoApi;
import com.lorvatix.uniplugin_hke.repositories.HKEApiWrapper;
import com.lorvatix.uniplugin_hke.repositories.HkeRepository;
import com.lorvatix.uniplugin_hke.repositories.HkeRepositoryImpl;
import com.lorvatix.uniplugin_hke.repositories.local.SettingSource;
import com.lorvatix.uniplugin_hke.repositories.local.SettingSourceImpl;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.jce.spec.ECPublicKeySpec;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the repository chain the module and the screens post through.
 */
public class HkeHelper {

    private HkeHelper() {
    }

    /**
     * @param publicKey the keyboard's public key, Base64 of the 64 bytes x||y of an SM2 point;
     *                  empty or null gives the wrapper no app public key
     */
    public static HkeRepository getHkeRepository(Context context, String publicKey) {
        SettingSource settingSource = new SettingSourceImpl(PreferenceManager.getDefaultSharedPreferences(context));
        // Every DemoApi call passes its full @Url, so the base URL only has to be a valid one.
        DemoApi demoApi = new Retrofit.Builder()
                .baseUrl(settingSource.getEndPoint())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DemoApi.class);
        return new HkeRepositoryImpl(new HKEApiWrapper(HKEApi.getInstance(), demoApi, settingSource,
                toPublicKey(publicKey)));
    }

    private static PublicKey toPublicKey(String publicKey) {
        if (TextUtils.isEmpty(publicKey)) {
            return null;
        }
        byte[] xy = Base64.decode(publicKey, Base64.NO_WRAP);
        byte[] encoded = new byte[xy.length + 1];
        encoded[0] = 0x04;
        System.arraycopy(xy, 0, encoded, 1, xy.length);
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECParameterSpec spec = new ECParameterSpec(curve.getCurve(), curve.getG(), curve.getN(), curve.getH());
        try {
            return KeyFactory.getInstance("EC", new BouncyCastleProvider())
                    .generatePublic(new ECPublicKeySpec(curve.getCurve().decodePoint(encoded), spec));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("invalid public key", e);
        }
    }
}
