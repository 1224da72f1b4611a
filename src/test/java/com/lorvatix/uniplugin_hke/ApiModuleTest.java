/*
 * Plays both the JavaScript host and the user against a local HKE backend started for each test.
 * Every test starts the server on a free port, stores its URL as the endpoint in the host's
 * default preferences and sets the encryption public key before anything else. Module calls reply
 * through a Reply callback; call polls the main looper until the reply comes, because the backend
 * answers on other threads. Calls that open a screen start it for result on the host: the tests
 * rebuild it from that Intent, type PINs with the keyboard helpers, click its button and forward
 * the screen's result through onActivityResult. The tests also check error shapes, call order and
 * that credentials never reach the system log.
 */
package com.lorvatix.uniplugin_hke;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorvatix.hkeserver.HkeBackendServer;
import com.lorvatix.mobile.Keys;
import com.lorvatix.mobile.sipedit.hke.HKELocalSipEditText;
import com.lorvatix.uniplugin_hke.repositories.HkeResponse;
import com.lorvatix.uniplugin_hke.repositories.local.SettingSourceImpl;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/**
 * Plays the uni-app host and the person at the phone against the HKE backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiModuleTest {
    /**
     * The public key every test stores in setUp, and which the set-password screen must receive
     * unchanged.
     */
    private static final String PUB = "9rEa5Fl1wLZY+3c4MfiEBvGmpw7hrCiKO/QMbhK3qyDFg3/l+1smZQONuEmyFWnem7FMcTrrl9JLVZxfsZVEyg==";
    /**
     * The trade text that the sign screen signs and the signature test verifies over its UTF-8
     * bytes.
     */
    private static final String TRADE = "转账 100.00 元给 张三";

    private HkeBackendServer server;
    private String endPoint;
    private Activity host;
    private ApiModule module;
    /**
     * Controller of the last screen built by screen(), kept so leaveWhilePending can take that
     * screen through pause, stop and destroy.
     */
    private ActivityController<? extends Activity> shown;

    /** The JavaScript callback. */
    static final class Reply implements UniJSCallback {
        /**
         * Holds the latest reply, cast to JSONObject, so it throws if the module replies with
         * another type; it stays null until the first reply, which is what waitFor polls for.
         */
        JSONObject data;
        boolean keptAlive;

        @Override
        public void invoke(Object data) {
            this.data = (JSONObject) data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
            keptAlive = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new HkeBackendServer();
        // start(0) returns the port the server took, and the trailing slash lets the module append
        // request paths to this endpoint.
        endPoint = "http://127.0.0.1:" + server.start(0) + "/";
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // The calls below leave out "url": the wrapper then posts to the endpoint's paths.
        new SettingSourceImpl(PreferenceManager.getDefaultSharedPreferences(host)).setEndPoint(endPoint);
        module = newModule();
        // The top-level code of a reply is checked here; other tests look at the code inside its
        // "data", which can differ, as the empty-key test shows with 200 outside and 400 inside.
        assertEquals(200, call(module::setPublicKey, JSONObject.parseObject("{\"publicKey\":\"" + PUB + "\"}"))
                .getIntValue("code"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ApiModule newModule() {
        ApiModule apiModule = new ApiModule();
        // The host activity becomes the module's context, so screens the module starts for result
        // are recorded on the host's shadow.
        apiModule.mUniSDKInstance = new AbsSDKInstance(host);
        return apiModule;
    }

    private static JSONObject opts(String... pairs) {
        // Base options every call needs, with the trade text added; pairs are applied in order as
        // key, value, so opts("token", null) puts a null token and later pairs override earlier
        // ones.
        JSONObject options = JSONObject.parseObject(
                "{\"token\":\"auth-1\",\"mxId\":\"mx1\",\"userId\":\"user1\",\"deviceId\":\"dev1\",\"qrId\":\"qr1\"}");
        options.put("tradeContent", TRADE);
        for (int i = 0; i < pairs.length; i += 2) {
            options.put(pairs[i], pairs[i + 1]);
        }
        return options;
    }

    private static void waitFor(BooleanSupplier done) {
        // At most 1000 rounds of idling the main looper and sleeping 10 ms, about ten seconds,
        // giving background replies time to be posted and run on the main thread.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Fails the test if the condition never became true in time.
        assertTrue(done.getAsBoolean());
    }

    private static JSONObject call(BiConsumer<JSONObject, UniJSCallback> method, JSONObject options) {
        Reply reply = new Reply();
        // The method reference receives the options and the callback exactly as the host would
        // call it.
        method.accept(options, reply);
        waitFor(() -> reply.data != null);
        return reply.data;
    }

    /** The reply's "data" as the host's JavaScript receives it. */
    private static JSONObject data(JSONObject reply) {
        // JSON.toJSON turns whatever object the module put under "data", such as a response bean,
        // into JSON the way the host receives it.
        return (JSONObject) JSON.toJSON(reply.get("data"));
    }

    private JSONObject resInfo(JSONObject reply) {
        // sdkResInfo is base64 of UTF-8 JSON inside the reply's nested "data" object.
        String info = data(reply).getJSONObject("data").getString("sdkResInfo");
        return JSON.parseObject(new String(Base64.getDecoder().decode(info), StandardCharsets.UTF_8));
    }

    private JSONObject authenticate(ApiModule apiModule) {
        JSONObject reply = call(apiModule::authenticate, opts());
        assertEquals(200, data(reply).getIntValue("code"));
        return reply;
    }

    private X509Certificate downloadCertificate() throws Exception {
        JSONObject info = resInfo(call(module::downloadCertificate, opts()));
        // The first entry of "certificates" is base64 of a DER certificate; the Bouncy Castle
        // provider is used to parse it, as it handles SM2 keys.
        byte[] der = Base64.getDecoder().decode(info.getJSONArray("certificates").getString(0));
        return (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                .generateCertificate(new ByteArrayInputStream(der));
    }

    /** The screen the module started on the host, built from the started Intent as a Parcel delivers it. */
    private <T extends Activity> T screen(Class<T> type, int requestCode) {
        // Takes the next started-for-result Intent off the host's record, so each call consumes
        // one screen start and fails if the class or request code differs.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        Parcel parcel = Parcel.obtain();
        // Writing the Intent to a Parcel and reading it back makes sure its extras survive the
        // same marshalling a device performs when starting an activity.
        started.intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // setup runs create, start and resume, so the screen's views and fields exist before the
        // test types into them.
        ActivityController<T> controller = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(parcel)).setup();
        shown = controller;
        return controller.get();
    }

    /** Clicks the button and leaves the screen before the reply comes; the reply must not reach it. */
    private void leaveWhilePending(Activity screen, View button) throws InterruptedException {
        List<Throwable> uncaught = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread after the screen is gone, such as a late reply
        // touching destroyed views; the old handler is put back before the assertions so a failing
        // assertion does not leave this one installed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        ShadowToast.reset();
        button.performClick();
        // The screen is destroyed right after the click, while its request is still in flight.
        shown.pause().stop().destroy();
        // About a second of idling and sleeping gives the pending reply time to arrive and be
        // dropped.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertNull(shadowOf(screen).getResultIntent());
        assertNull(ShadowToast.getTextOfLatestToast());
        // Comparing the list's text makes a failure show the exceptions that were caught.
        assertEquals("[]", uncaught.toString());
    }

    /** None of the system log's messages holds any of the given values. */
    private static void assertLogHoldsNone(String... values) {
        // Checks every captured log item against every value; the message passed to assertFalse is
        // the log line itself, so a failure shows where the value leaked.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String value : values) {
                assertFalse(item.msg, item.msg.contains(value));
            }
        }
    }

    /** Clicks the screen's button, waits for it to finish and hands its result to the module. */
    private JSONObject submit(Activity screen, View button, int requestCode, Reply reply) {
        button.performClick();
        // Waiting for isFinishing covers replies that arrive on another thread before the screen
        // calls finish.
        waitFor(screen::isFinishing);
        // onActivityResult is where the module replies to the host, so the reply is expected to be
        // filled without further waiting.
        module.onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertNotNull(reply.data);
        return reply.data;
    }

    /** Clicks the button and waits for the toast that keeps the screen. */
    private static String refused(Activity screen, View button) {
        ShadowToast.reset();
        button.performClick();
        // The toast shows the refusal, and the screen must stay open for another try.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the field's keyboard and taps the key of each character. */
    private static void type(HKELocalSipEditText field, String text) {
        // Clearing first lets the same field be typed again, so a rejected PIN can be replaced;
        // hiding afterwards lets the next field open its own keyboard.
        field.clear();
        Keys.open(field);
        Keys.type(field, text);
        field.hideSecurityKeyboard();
        // One input character per typed character, so every key tap landed.
        assertEquals(text.length(), field.getInputLength());
    }

    private JSONObject setPin(String pin) {
        Reply reply = new Reply();
        module.gotoSetPasswordPage(opts(), reply);
        SetPasswordActivity screen = screen(SetPasswordActivity.class, ApiModule.REQUEST_SET_PWD_CODE);
        type(screen.sipNew, pin);
        type(screen.sipNewConfirm, pin);
        // The first and the confirming entry are the same PIN, so the screen accepts it and the
        // reply is returned.
        return submit(screen, screen.btnSave, ApiModule.REQUEST_SET_PWD_CODE, reply);
    }

    private SignActivity signScreen(JSONObject options, Reply reply) {
        module.applySign(options, reply);
        return screen(SignActivity.class, ApiModule.REQUEST_SIGN_CODE);
    }

    /**
     * An empty key is refused with a kept-alive callback, 400 and a message, and the key set in
     * setUp stays in force.
     */
    @Test
    public void setPublicKeyKeepsTheKeyForTheScreensAndRefusesAnEmptyOne() {
        Reply empty = new Reply();
        module.setPublicKey(JSONObject.parseObject("{\"publicKey\":\"\"}"), empty);
        assertTrue(empty.keptAlive);
        assertEquals(400, data(empty.data).getIntValue("code"));
        assertEquals("publicKey不能为空", data(empty.data).getString("message"));

        // The empty key did not replace the one stored in setUp.
        authenticate(module);
        module.gotoSetPasswordPage(opts(), new Reply());
        SetPasswordActivity screen = screen(SetPasswordActivity.class, ApiModule.REQUEST_SET_PWD_CODE);
        assertEquals(PUB, screen.encryptPublicKey);
    }

    /**
     * Authenticate's backend data feeds later screens: the change-password screen must get the
     * server random and a "tk" value of the token's key and value joined by "::", with mxId passed
     * through unchanged.
     */
    @Test
    public void authenticateRepliesWithTheBackendsAnswerWhoseTokenAndRandomLaterCallsUse() {
        JSONObject reply = authenticate(module);
        assertEquals(200, reply.getIntValue("code"));
        assertEquals("认证成功", data(reply).getString("msg"));
        JSONObject info = resInfo(reply);

        module.gotoChangePasswordPage(opts(), new Reply());
        ChangePasswordActivity screen = screen(ChangePasswordActivity.class, ApiModule.REQUEST_CHANGE_PWD_CODE);
        assertEquals(info.getString("pinServerRandom"), screen.pinServerRandom);
        JSONObject token = info.getJSONObject("token");
        assertEquals(token.getString("key") + "::" + token.getString("value"), screen.options.getString("tk"));
        assertEquals("mx1", screen.options.getString("mxId"));
        // Neither the authorization token nor the user id from the options may appear in any log
        // message.
        assertLogHoldsNone("auth-1", "user1");
    }

    /**
     * The issued certificate's subject comes from the userId option, and checkValidity throws if
     * the current time falls outside its dates.
     */
    @Test
    public void downloadCertificateReturnsTheIssuedCertificate() throws Exception {
        String token = resInfo(authenticate(module)).getJSONObject("token").getString("value");
        X509Certificate certificate = downloadCertificate();
        assertEquals("CN=user1", certificate.getSubjectX500Principal().getName());
        certificate.checkValidity();
        assertLogHoldsNone("auth-1", "user1", token);
    }

    /**
     * Refusals are checked on the screen before anything is sent: five digits fail the length rule
     * even with the button enabled, and then six unequal digits fail the match rule.
     */
    @Test
    public void setPasswordScreenSetsThePinAfterRefusingShortAndUnequalEntries() throws Exception {
        authenticate(module);
        Reply reply = new Reply();
        module.gotoSetPasswordPage(opts(), reply);
        SetPasswordActivity screen = screen(SetPasswordActivity.class, ApiModule.REQUEST_SET_PWD_CODE);
        assertEquals("设置密码", screen.getTitle().toString());

        type(screen.sipNew, "13579");
        type(screen.sipNewConfirm, "13579");
        assertTrue(screen.btnSave.isEnabled());
        assertEquals("密码长度至少为6位", refused(screen, screen.btnSave));
        type(screen.sipNew, "135790");
        type(screen.sipNewConfirm, "135791");
        assertEquals("两次输入的密码不一致", refused(screen, screen.btnSave));
        // A null dialog shows the screen never started a backend request for the refused entries.
        assertNull("no request was made", screen.dialog);

        // Only the confirmation is retyped; type clears it first, so both fields now hold
        // "135790".
        type(screen.sipNewConfirm, "135790");
        JSONObject result = submit(screen, screen.btnSave, ApiModule.REQUEST_SET_PWD_CODE, reply);
        assertEquals(200, data(result).getIntValue("code"));
        assertEquals("密码设置成功", data(result).getString("msg"));
        // A fresh authenticate reports pinState 2 once a PIN is set.
        assertEquals(2, resInfo(authenticate(module)).getIntValue("pinState"));

        module.gotoSetPasswordPage(opts(), new Reply());
        screen = screen(SetPasswordActivity.class, ApiModule.REQUEST_SET_PWD_CODE);
        type(screen.sipNew, "135790");
        type(screen.sipNewConfirm, "135790");
        // A second attempt is abandoned mid-request; the destroyed screen must get no result, no
        // toast and no crash.
        leaveWhilePending(screen, screen.btnSave);
    }

    /**
     * Setting the PIN and downloading the certificate come first, so the later signing step can
     * succeed.
     */
    @Test
    public void changePasswordScreenChangesThePin() throws Exception {
        authenticate(module);
        setPin("135790");
        downloadCertificate();

        Reply reply = new Reply();
        module.gotoChangePasswordPage(opts(), reply);
        ChangePasswordActivity screen = screen(ChangePasswordActivity.class, ApiModule.REQUEST_CHANGE_PWD_CODE);
        assertEquals("修改密码", screen.getTitle().toString());
        type(screen.sipOld, "000000");
        type(screen.sipNew, "24680a");
        type(screen.sipNewConfirm, "24680a");
        // The backend checks the old PIN; a wrong one is refused with a toast and the screen
        // stays.
        assertEquals("密码错误", refused(screen, screen.btnSave));
        type(screen.sipOld, "135790");
        JSONObject result = submit(screen, screen.btnSave, ApiModule.REQUEST_CHANGE_PWD_CODE, reply);
        assertEquals("密码修改成功", data(result).getString("msg"));

        // After the change, signing refuses the old PIN and accepts the new one, so the backend
        // really replaced it.
        Reply signed = new Reply();
        SignActivity sign = signScreen(opts(), signed);
        type(sign.sip, "135790");
        assertEquals("密码错误", refused(sign, sign.btnSign));
        type(sign.sip, "24680a");
        assertEquals(200, data(submit(sign, sign.btnSign, ApiModule.REQUEST_SIGN_CODE, signed)).getIntValue("code"));
    }

    /**
     * The sign button starts disabled and is enabled again after a refusal, so the user can retry
     * on the same screen.
     */
    @Test
    public void signScreenReturnsTheSignatureAndKeepsTheScreenOnAWrongPin() throws Exception {
        authenticate(module);
        setPin("135790");
        X509Certificate certificate = downloadCertificate();

        Reply reply = new Reply();
        SignActivity screen = signScreen(opts(), reply);
        assertEquals("签名密码", screen.getTitle().toString());
        assertFalse(screen.btnSign.isEnabled());
        type(screen.sip, "135791");
        assertEquals("密码错误", refused(screen, screen.btnSign));
        assertTrue(screen.btnSign.isEnabled());

        type(screen.sip, "135790");
        JSONObject result = submit(screen, screen.btnSign, ApiModule.REQUEST_SIGN_CODE, reply);
        // Before any JSON conversion the screen's result carries the response bean itself under
        // "data", so its signature field is read directly.
        HkeResponse response = (HkeResponse) result.get("data");
        // The signature is SM3withSM2 over the UTF-8 bytes of TRADE, checked with the public key
        // of the certificate downloaded earlier.
        Signature verifier = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
        verifier.initVerify(certificate.getPublicKey());
        verifier.update(TRADE.getBytes(StandardCharsets.UTF_8));
        assertTrue(verifier.verify(Base64.getDecoder().decode(response.data.signature)));

        // A second sign screen is left while signing is still pending, with the same checks as for
        // the set-password screen.
        screen = signScreen(opts(), new Reply());
        type(screen.sip, "135790");
        leaveWhilePending(screen, screen.btnSign);
    }

    /**
     * Field checks run before the authenticate check, and with several bad fields the last check's
     * message is the one returned: an empty userId and a null deviceId give the deviceId message,
     * not the userId one.
     */
    @Test
    public void callsCheckTheirFieldsLastFailureWinningAndNeedAuthenticateFirst() {
        // Before authenticate.
        assertEquals("请先认证", data(call(module::downloadCertificate, opts())).getString("message"));
        assertEquals("deviceId不能为空", data(call(module::downloadCertificate,
                opts("userId", "", "deviceId", null))).getString("message"));
        JSONObject refused = call(module::applySign, opts());
        assertEquals(400, data(refused).getIntValue("code"));
        assertEquals("请先认证", data(refused).getString("message"));
        assertEquals("请先认证", data(call(module::gotoSetPasswordPage, opts())).getString("message"));
        assertEquals("请先认证", data(call(module::gotoChangePasswordPage, opts())).getString("message"));
        // None of the refused screen calls started an activity.
        assertNull(shadowOf(host).getNextStartedActivityForResult());

        // With an empty token and an empty mxId the mxId message wins; a null token alone gives
        // the authorization message.
        assertEquals("mxId不能为空", data(call(module::authenticate, opts("token", "", "mxId", ""))).getString("message"));
        assertEquals("授权不能为空", data(call(module::authenticate, opts("token", null))).getString("message"));

        // The sign screen checks its own fields when the button is clicked.
        authenticate(module);
        Reply reply = new Reply();
        // An empty tradeContent and an empty deviceId get past the call and fail only when the
        // button is clicked, and the result's "data" is then a plain string prefixed with the
        // signing-failure text.
        SignActivity screen = signScreen(opts("tradeContent", "", "deviceId", ""), reply);
        type(screen.sip, "135790");
        assertEquals("签名失败：deviceId不能为空",
                submit(screen, screen.btnSign, ApiModule.REQUEST_SIGN_CODE, reply).getString("data"));
    }

    /**
     * Each kind of failure reaches the callback in its own shape: a missing body, a business
     * refusal, an HKE error and a back press.
     */
    @Test
    public void errorsReachTheCallbackInTheirShapes() {
        // No reply body (HTTP 404) in a call and in a screen: ErrorData(400, message) under "data".
        JSONObject noBody = data(call(module::authenticate, opts("url", endPoint + "nowhere")));
        assertEquals(400, noBody.getIntValue("code"));
        assertEquals("response is null", noBody.getString("message"));

        authenticate(module);
        Reply reply = new Reply();
        SignActivity screen = signScreen(opts("url", endPoint + "nowhere"), reply);
        type(screen.sip, "135790");
        JSONObject result = data(submit(screen, screen.btnSign, ApiModule.REQUEST_SIGN_CODE, reply));
        assertEquals(400, result.getIntValue("code"));
        assertEquals("response is null", result.getString("message"));

        // A business refusal: the backend's reply itself.
        setPin("135790");
        reply = new Reply();
        screen = signScreen(opts(), reply);
        type(screen.sip, "135790");
        result = data(submit(screen, screen.btnSign, ApiModule.REQUEST_SIGN_CODE, reply));
        assertEquals(400, result.getIntValue("code"));
        assertEquals("用户无证书", result.getString("msg"));

        // An HKE error (the token replaced by a later authenticate): code and message in "response".
        authenticate(newModule());
        JSONObject expired = call(module::downloadCertificate, opts());
        // HKE errors put their code and message under "response" and leave "data" empty.
        assertEquals(0x1011300F, expired.getJSONObject("response").getIntValue("code"));
        assertTrue(expired.getJSONObject("response").getString("message").endsWith("Token已失效"));
        assertTrue(data(expired).isEmpty());

        // Backing out of a screen replies without data.
        reply = new Reply();
        module.gotoSetPasswordPage(opts(), reply);
        SetPasswordActivity back = screen(SetPasswordActivity.class, ApiModule.REQUEST_SET_PWD_CODE);
        // Backing out finishes the screen without a result Intent, and the module still replies
        // with 200 and no "data".
        back.onBackPressed();
        assertTrue(back.isFinishing());
        module.onActivityResult(ApiModule.REQUEST_SET_PWD_CODE, shadowOf(back).getResultCode(), shadowOf(back).getResultIntent());
        assertEquals(200, reply.data.getIntValue("code"));
        assertNull(reply.data.get("data"));

        // No backend at all: the sign screen shows the raw message and stays.
        server.stop();
        screen = signScreen(opts(), new Reply());
        type(screen.sip, "135790");
        assertTrue(refused(screen, screen.btnSign).contains("127.0.0.1"));
    }
}
