/*
 * Robolectric tests that drive FacebookModule the way the JavaScript side would. Each method is
 * called with a RecordingCallback. Any sign-in or share screen it starts is answered by passing a
 * fake result Intent back through onActivityResult. Every test starts signed out, with a fresh
 * activity, module and callback. Replies run the main looper so that answers the module posts
 * reach the callback before the asserts.
 */
package com.jallavel.snplugin.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.taobao.weex.WXSDKInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

import testsupport.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class FacebookModuleTest {

    /**
     * Request codes the module's sign-in and share starts are expected to carry; reply() passes
     * one back so onActivityResult can route the answer.
     */
    private static final int LOGIN = 64206;
    private static final int SHARE = 64207;
    /**
     * Profile JSON sent with every fake sign-in reply; tests compare name, email and
     * picture.data.url against it to see which fields the module copies.
     */
    private static final String PROFILE = "{\"name\":\"Ann\",\"email\":\"ann@example.com\",\"picture\":{\"data\":{\"url\":\"https://example.com/ann.png\"}}}";

    private Application app;
    private Activity activity;
    private FacebookModule module;
    private RecordingCallback callback;

    @Before
    public void setUp() {
        // Clears any token left by an earlier test so that each test begins signed out.
        AccessToken.setCurrentAccessToken(null);
        app = RuntimeEnvironment.getApplication();
        // Runs the app-start hook on the application; the first test checks the SDK flags it
        // leaves behind.
        new FacebookProxy().onCreate(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new FacebookModule();
        module.mUniSDKInstance = new WXSDKInstance(activity);
        callback = new RecordingCallback();
    }

    @After
    public void tearDown() {
        // System properties outlive a test in the same JVM, so the deferred link set by the
        // app-link test would otherwise leak into later tests.
        System.clearProperty(AppLinkData.DEFERRED_APP_LINK_PROPERTY);
    }

    private void idle() {
        // Runs everything posted to the main looper, so answers the module posts arrive before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each top-level key of extrasJson becomes a string extra, so a nested object becomes its JSON
     * text; for example, the profile extra holds PROFILE serialized.
     */
    private void reply(int requestCode, int resultCode, String extrasJson) {
        Intent data = new Intent();
        JSONObject extras = JSON.parseObject(extrasJson);
        for (String key : extras.keySet()) {
            data.putExtra(key, extras.getString(key));
        }
        module.onActivityResult(requestCode, resultCode, data);
        idle();
    }

    /**
     * Signs in with a throwaway callback; an expires_in of 0 gives a token that is already
     * expired, which anExpiredTokenCountsAsSignedOut relies on.
     */
    private void signIn(String expiresIn) {
        module.login(new RecordingCallback());
        reply(LOGIN, Activity.RESULT_OK, "{\"access_token\":\"tok\",\"user_id\":\"1001\",\"expires_in\":\"" + expiresIn + "\",\"profile\":" + PROFILE + "}");
    }

    @Test
    public void hookSetsTheSdkFlagsAndTheMethodsChangeThem() {
        assertFalse(FacebookSdk.getAutoLogAppEventsEnabled());
        assertTrue(FacebookSdk.getAdvertiserIDCollectionEnabled());
        module.setAutoLogAppEventsEnabled(true);
        module.setAdvertiserIDCollectionEnabled(false);
        assertTrue(FacebookSdk.getAutoLogAppEventsEnabled());
        assertFalse(FacebookSdk.getAdvertiserIDCollectionEnabled());
    }

    @Test
    public void keyHashIsTheSha1OfEachSigningCertificate() throws Exception {
        // With no signing certificate in the package info, the answer carries code -1.
        module.getKeyHash(callback);
        assertEquals(-1, callback.last().getIntValue("code"));

        byte[] cert = {1, 2, 3, 4};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(cert)};
        module.getKeyHash(callback);
        // SHA names SHA-1 in MessageDigest; the expected hash is the Base64 of the digest of the
        // four certificate bytes, with no line breaks.
        String expected = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.NO_WRAP);
        assertEquals(0, callback.last().getIntValue("code"));
        assertEquals(expected, callback.last().getJSONArray("keyHash").getString(0));
    }

    @Test
    public void loginOpensTheSignInScreenAndItsReplyGivesTheUserInfo() {
        module.login(callback);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LOGIN, started.requestCode);
        // A second login while the first is pending still records a start with the LOGIN code, and
        // its callback gets an error message.
        RecordingCallback second = new RecordingCallback();
        module.login(second);
        assertEquals(LOGIN, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("登录中，请勿重复login", second.last().getString("errMsg"));

        // The reply maps user_id to userId, with no id key, picture.data.url to photo, and
        // access_token to token.
        reply(LOGIN, Activity.RESULT_OK, "{\"access_token\":\"tok\",\"user_id\":\"1001\",\"profile\":" + PROFILE + "}");
        JSONObject data = callback.last().getJSONObject("data");
        assertTrue(callback.last().getBooleanValue("result"));
        assertEquals("1001", data.getString("userId"));
        assertFalse(data.containsKey("id"));
        assertEquals("Ann", data.getString("name"));
        assertEquals("https://example.com/ann.png", data.getString("photo"));
        assertEquals("tok", data.getString("token"));

        // With a token now current, login starts no screen and answers from the stored user once
        // the looper runs.
        RecordingCallback again = new RecordingCallback();
        module.login(again);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("1001", again.last().getJSONObject("data").getString("userId"));
    }

    @Test
    public void aCancelledOrFailedSignInIsReported() {
        module.login(callback);
        // A cancelled reply and an OK reply with no token each give their own error, and neither
        // leaves a current token.
        reply(LOGIN, Activity.RESULT_CANCELED, "{}");
        assertEquals("取消", callback.last().getString("errMsg"));
        module.login(callback);
        reply(LOGIN, Activity.RESULT_OK, "{}");
        assertEquals("登录错误", callback.last().getString("errMsg"));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginWithParamsAsksForItsFieldsAndRefusesMissingOnes() {
        // Each missing required parameter gets its own message.
        module.loginWithParams(JSON.parseObject("{\"fields\":\"id\"}"), callback);
        assertEquals("缺少permissions参数", callback.last().getString("errMsg"));
        module.loginWithParams(JSON.parseObject("{\"permissions\":[\"email\"]}"), callback);
        assertEquals("缺少fields参数", callback.last().getString("errMsg"));

        // Only the requested fields come back: id,email yields email but no name, and the
        // requested email permission ends up on the token.
        module.loginWithParams(JSON.parseObject("{\"permissions\":[\"email\"],\"fields\":\"id,email\"}"), callback);
        reply(LOGIN, Activity.RESULT_OK, "{\"access_token\":\"tok\",\"user_id\":\"7\",\"profile\":" + PROFILE + "}");
        JSONObject data = callback.last().getJSONObject("data");
        assertEquals("ann@example.com", data.getString("email"));
        assertFalse(data.containsKey("name"));
        assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("email"));

        // A plain login after signing out returns name again, so the fields asked for by
        // loginWithParams do not carry over.
        AccessToken.setCurrentAccessToken(null);
        module.login(callback);
        reply(LOGIN, Activity.RESULT_OK, "{\"access_token\":\"tok\",\"user_id\":\"7\",\"profile\":" + PROFILE + "}");
        assertEquals("Ann", callback.last().getJSONObject("data").getString("name"));
    }

    @Test
    public void aLoginThatCannotStartIsReportedAndDoesNotBlockTheNext() {
        // Permissions given as a string instead of an array make the start fail at once.
        module.loginWithParams(JSON.parseObject("{\"permissions\":\"email\",\"fields\":\"id\"}"), callback);
        assertEquals("登录错误", callback.last().getString("errMsg"));
        RecordingCallback next = new RecordingCallback();
        module.login(next);
        reply(LOGIN, Activity.RESULT_OK, "{\"access_token\":\"tok\",\"user_id\":\"7\",\"profile\":" + PROFILE + "}");
        assertEquals("Ann", next.last().getJSONObject("data").getString("name"));
        // The failed call got exactly one answer, and the later reply went only to the next login,
        // so the failure left no login pending.
        assertEquals(1, callback.results.size());
    }

    @Test
    public void getUserInfoNeedsASignedInUser() {
        module.getUserInfo(new JSONObject(), callback);
        assertEquals("未登录", callback.last().getString("errMsg"));
        signIn("3600");
        // Asking only for name returns name but no photo; the answer is posted, hence the idle.
        module.getUserInfo(JSON.parseObject("{\"fields\":\"name\"}"), callback);
        idle();
        assertEquals("Ann", callback.last().getJSONObject("data").getString("name"));
        assertFalse(callback.last().getJSONObject("data").containsKey("photo"));
    }

    @Test
    public void logoutRevokesAndSignsOut() {
        signIn("3600");
        module.isLoggedIn(callback);
        // isLoggedIn answers a bare Boolean, not a JSONObject, so results is read directly rather
        // than through last().
        assertEquals(true, callback.results.get(0));
        module.logout(callback);
        idle();
        assertTrue(callback.last().getBooleanValue("result"));
        assertFalse(module.isLoggedInSync());
    }

    @Test
    public void anExpiredTokenCountsAsSignedOut() {
        signIn("0");
        assertFalse(module.isLoggedInSync());
        module.isLoggedIn(callback);
        assertEquals(false, callback.results.get(0));
    }

    @Test
    public void shareOpensTheShareScreenAndItsReplyGivesTheOutcome() {
        module.share(JSON.parseObject("{\"type\":0,\"url\":\"https://example.com\"}"), callback);
        assertEquals(SHARE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // One callback receives all three replies: RESULT_OK gives result true, RESULT_CANCELED a
        // cancel message, and any other code, here 5, passes the error extra on as errMsg.
        reply(SHARE, Activity.RESULT_OK, "{}");
        assertTrue(callback.last().getBooleanValue("result"));
        reply(SHARE, Activity.RESULT_CANCELED, "{}");
        assertEquals("user cancel", callback.last().getString("errMsg"));
        reply(SHARE, 5, "{\"error\":\"network down\"}");
        assertEquals("network down", callback.last().getString("errMsg"));
    }

    @Test
    public void shareSendsLocalImagesAndVideos() throws Exception {
        // A real 4x4 PNG in the files dir, passed to share only by its bare name.
        File image = new File(app.getFilesDir(), "a.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        module.share(JSON.parseObject("{\"type\":1,\"image\":\"a.png\"}"), callback);
        assertEquals(SHARE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // clip.mp4 is never created, yet the video share still starts.
        module.share(JSON.parseObject("{\"type\":2,\"video\":\"clip.mp4\"}"), callback);
        assertEquals(SHARE, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // Nothing is answered until the share screen replies.
        assertTrue(callback.results.isEmpty());
    }

    @Test
    public void shareRefusesWhatItCannotSend() throws Exception {
        // Makes Robolectric decode non-image bytes to null, so notes.txt reaches the image error
        // instead of passing as a bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notAnImage = new File(app.getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not an image".getBytes());
        }
        // Each row pairs a share request with the errMsg it must produce; the assertion message
        // names the failing row.
        String[][] cases = {
                {"{\"type\":0}", "缺少url"},
                {"{\"type\":1}", "缺少image"},
                {"{\"type\":1,\"image\":\"missing.png\"}", "图片路径不存在"},
                {"{\"type\":1,\"image\":\"https://example.com/a.png\"}", "仅支持本地图片"},
                {"{\"type\":1,\"image\":\"notes.txt\"}", "image 错误"},
                {"{\"type\":2}", "缺少video"},
                {"{\"type\":2,\"video\":\"https://example.com/a.mp4\"}", "仅支持本地视频"},
                {"{\"type\":3}", "不支持type=3"}};
        for (String[] c : cases) {
            module.share(JSON.parseObject(c[0]), callback);
            assertEquals(c[0], c[1], callback.last().getString("errMsg"));
        }
        // None of the refused requests started a share screen.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void logEventLogsTheEventAndNeedsAName() {
        ShadowLog.clear();
        module.logEvent(JSON.parseObject("{\"name\":\"buy\",\"valueToSum\":2.5,\"params\":{\"item\":\"coins\"}}"), callback);
        assertEquals(0, callback.last().getIntValue("code"));
        assertEquals("Success", callback.last().getString("msg"));
        // The logged line joins the name, valueToSum and each params pair: buy, 2.5 and
        // item=coins.
        assertEquals("logEvent buy valueToSum=2.5 item=coins", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        module.logEvent(new JSONObject(), callback);
        assertEquals("[name] is required", callback.last().getString("msg"));
    }

    @Test
    public void fetchDeferredAppLinkGivesTheLinkOrSaysThereIsNone() {
        module.fetchDeferredAppLink(callback);
        idle();
        assertEquals("LinkData is null.", callback.last().getString("msg"));

        // The test supplies a deferred link through this system property.
        System.setProperty(AppLinkData.DEFERRED_APP_LINK_PROPERTY, "https://example.com/p?ref=mail&c=w");
        module.fetchDeferredAppLink(callback);
        idle();
        JSONObject data = callback.last().getJSONObject("data");
        assertEquals(0, callback.last().getIntValue("code"));
        assertEquals("https://example.com/p?ref=mail&c=w", data.getString("targetUri"));
        // The query is split out: ref=mail gives ref mail and c=w lands in argumentBundle, while
        // targetUri and appLinkData.target_url keep the whole link.
        assertEquals("mail", data.getString("ref"));
        assertEquals("w", data.getJSONObject("argumentBundle").getString("c"));
        assertEquals("https://example.com/p?ref=mail&c=w", data.getJSONObject("appLinkData").getString("target_url"));
    }

    @Test
    public void shareMessengerBuildsItsButtonWithoutAnswering() {
        module.shareMessenger(new JSONObject(), callback);
        assertTrue(callback.results.isEmpty());
    }

    @Test
    public void otherRequestCodesGoToShareWhileOneIsPendingElseToLogin() {
        module.share(JSON.parseObject("{\"type\":0,\"url\":\"https://example.com\"}"), callback);
        // While a share is pending, a reply with the unknown request code 1 is taken as the
        // share's.
        reply(1, Activity.RESULT_OK, "{}");
        assertTrue(callback.last().getBooleanValue("result"));

        // The share stops being pending after its reply, so code 1 now goes to the pending login.
        RecordingCallback login = new RecordingCallback();
        module.login(login);
        reply(1, Activity.RESULT_CANCELED, "{}");
        assertEquals("取消", login.last().getString("errMsg"));
    }
}
