package com.lorvatix.uniplugin_hke.repositories;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 相关参数及其传输方式
 */
public interface DemoApi {

    /**
     * 身份认证
     * sdkReqInfo -> authenticateReq
     */
    @POST
    Call<HkeResponse> authenticate(@Header("Authorization") String authorization, @Url String url, @Body HashMap<String, Object> body);

    /**
     * 申请证书
     * sdkReqInfo-> applyForCertificateReq
     */
    @POST
    Call<HkeResponse> certificateRequest(@Header("Authorization") String authorization, @Url String url,
                                         @Body HashMap<String, Object> body);

    /**
     * pin初始化
     */
    @POST
    Call<HkeResponse> pinSetUp(@Header("Authorization") String authorization, @Url String url, @Body HashMap<String, Object> body);

    /**
     * pin修改
     */
    @POST
    Call<HkeResponse> pinModify(@Header("Authorization") String authorization, @Url String url, @Body HashMap<String, Object> body);

    /**
     * 申请签名
     */
    @POST
    Call<HkeResponse> signatureRequest(@Header("Authorization") String authorization, @Url String url, @Body HashMap<String, Object> body);

    /**
     * 完成签名
     */
    @POST
    Call<HkeResponse> signatureComplete(@Header("Authorization") String authorization, @Url String url, @Body HashMap<String, Object> body);

    /**
     * 下载证书
     * sdkReqInfo ->downloadCertificateReq
     */
    @POST
    Call<HkeResponse> certificateDownload(@Header("Authorization") String authorization, @Url String url,@Body HashMap<String, Object> body);
}
