/*
 * Drives GooglePayModule's JavaScript methods under Robolectric with a RecordingCallback and
 * checks the code, msg and errorCode they answer with. setUp runs the app proxy's hooks and binds
 * the module to an instance on a live Activity. Every check goes through call(), which clears
 * earlier results, makes the call, idles the main looper so posted callbacks arrive, and returns
 * the last answer. Store methods need doInit first, and pay tests query products first, since
 * paying for a product that was not queried answers 403.
 */
package com.google.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

import testsupport.RecordingCallback;

@RunWith(RobolectricTestRunner.class)
public class GooglePayModuleTest {

    private GooglePayModule module;
    private RecordingCallback callback;

    @Before
    public void setUp() {
        GooglePayAppProxy proxy = new GooglePayAppProxy();
        proxy.onCreate(RuntimeEnvironment.getApplication());
        proxy.onSubProcessCreate(RuntimeEnvironment.getApplication());
        module = new GooglePayModule();
        module.mUniSDKInstance = new WXSDKInstance(Robolectric.buildActivity(Activity.class).setup().get());
        callback = new RecordingCallback();
    }

    /**
     * Clearing first makes the returned answer come from this call and not from an earlier one.
     */
    private JSONObject call(Runnable call) {
        callback.results.clear();
        call.run();
        shadowOf(Looper.getMainLooper()).idle();
        return callback.last();
    }

    private void init() {
        call(() -> module.doInit(new JSONObject(), callback));
    }

    private void queryTwoProducts() {
        call(() -> module.doQuerySku(JSON.parseObject("{\"inapp\":[\"coins_100\"],\"subs\":[\"vip_month\"]}"), callback));
    }

    /**
     * Original purchase JSON with token "tok", a raw purchaseState and an acknowledged flag; the
     * tests assert which state the module reports for each raw value.
     */
    private static String purchase(int state, boolean acknowledged) {
        return "{\"purchaseToken\":\"tok\",\"purchaseState\":" + state + ",\"acknowledged\":" + acknowledged + "}";
    }

    @Test
    public void initConnectsAndConnectionStateFollows() {
        // getConnectionState answers 400 before doInit and 200 after it.
        assertEquals(400, call(() -> module.getConnectionState(callback)).getIntValue("code"));
        JSONObject init = call(() -> module.doInit(new JSONObject(), callback));
        assertEquals(200, init.getIntValue("code"));
        assertEquals("init success.", init.getString("msg"));
        assertEquals(200, call(() -> module.getConnectionState(callback)).getIntValue("code"));
    }

    @Test
    public void everyStoreCallBeforeInitIsRefused() {
        // One object carrying every field any of these methods reads, so each answer checked is
        // the before-init refusal and not a missing-argument one.
        JSONObject any = JSON.parseObject("{\"productId\":\"coins_100\",\"original\":\"{}\",\"signature\":\"s\",\"purchaseToken\":\"t\"}");
        for (Runnable call : new Runnable[]{
                () -> module.doQuerySku(any, callback), () -> module.doPay(any, callback),
                () -> module.doPayAll(any, callback), () -> module.doAcknowledgePurchase(any, callback),
                () -> module.doConsume(any, callback), () -> module.doQueryPurchases("", callback),
                () -> module.doQueryPurchaseHistory("", callback)}) {
            JSONObject result = call(call);
            assertEquals(400, result.getIntValue("code"));
            assertEquals("billingClient is empty, please init plugin.", result.getString("msg"));
        }
    }

    @Test
    public void querySkuListsEachProductAndRefusesNoIds() {
        init();
        // In-app products are listed before subscriptions: index 0 is coins_100 and index 1 has
        // productType "subs".
        JSONObject result = call(() -> module.doQuerySku(JSON.parseObject("{\"inapp\":[\"coins_100\"],\"subs\":[\"vip_month\"]}"), callback));
        assertEquals(200, result.getIntValue("code"));
        assertEquals("coins_100", result.getJSONArray("list").getJSONObject(0).getString("productId"));
        assertEquals("subs", result.getJSONArray("list").getJSONObject(1).getString("productType"));
        // An empty id list, with no subs key, answers 401.
        assertEquals(401, call(() -> module.doQuerySku(JSON.parseObject("{\"inapp\":[]}"), callback)).getIntValue("code"));
    }

    @Test
    public void payEndsUnpaidWithTheStoreCode() {
        init();
        queryTwoProducts();
        // Paying ends as 400 "pay failed" with the store's USER_CANCELED as errorCode. An empty
        // productId answers 401, and a product not among those queried answers 403.
        JSONObject result = call(() -> module.doPay(JSON.parseObject("{\"productId\":\"coins_100\"}"), callback));
        assertEquals(400, result.getIntValue("code"));
        assertEquals("pay failed", result.getString("msg"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.getIntValue("errorCode"));
        assertEquals(401, call(() -> module.doPay(JSON.parseObject("{\"productId\":\"\"}"), callback)).getIntValue("code"));
        assertEquals(403, call(() -> module.doPay(JSON.parseObject("{\"productId\":\"never_queried\"}"), callback)).getIntValue("code"));
    }

    @Test
    public void payAllEndsUnpaidAndRefusesUnknownProducts() {
        init();
        queryTwoProducts();
        // doPayAll also takes accountId and profileId; empty arguments answer 401 and an unknown
        // product 403.
        JSONObject result = call(() -> module.doPayAll(JSON.parseObject(
                "{\"productId\":\"vip_month\",\"accountId\":\"acc\",\"profileId\":\"pro\"}"), callback));
        assertEquals(400, result.getIntValue("code"));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.getIntValue("errorCode"));
        assertEquals(401, call(() -> module.doPayAll(new JSONObject(), callback)).getIntValue("code"));
        assertEquals(403, call(() -> module.doPayAll(JSON.parseObject("{\"productId\":\"x\"}"), callback)).getIntValue("code"));
    }

    @Test
    public void aPaidPurchaseReachesThePayCallbackWithItsPayload() throws Exception {
        init();
        queryTwoProducts();
        call(() -> module.doPay(JSON.parseObject("{\"productId\":\"coins_100\"}"), callback));
        // Reaches the module's private purchases listener so the test can deliver a store update
        // itself. An OK result with one purchase should reach the pay callback as code 200.
        Field field = GooglePayModule.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        Purchase paid = new Purchase(purchase(0, false), "sig");
        JSONObject result = call(() -> ((PurchasesUpdatedListener) get(field)).onPurchasesUpdated(
                new BillingResult(BillingClient.BillingResponseCode.OK, ""), Collections.singletonList(paid)));
        assertEquals(200, result.getIntValue("code"));
        // Re-parsing turns the data array's entries into JSONObjects, whatever types the module
        // put there.
        JSONObject payload = JSON.parseObject(result.toJSONString()).getJSONArray("data").getJSONObject(0);
        assertEquals(purchase(0, false), payload.getString("originalJson"));
        assertEquals("sig", payload.getString("signature"));
    }

    /**
     * Wraps the checked exception so the field can be read inside a lambda.
     */
    private Object get(Field field) {
        try {
            return field.get(module);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void acknowledgeTakesOnlyPurchasedUnacknowledgedPurchases() {
        init();
        // Only an unacknowledged purchase is acknowledged (200). An acknowledged one answers 400
        // with errorCode PURCHASED, a pending one 400 with PENDING, and an empty original or
        // signature 401.
        JSONObject ok = call(() -> module.doAcknowledgePurchase(ack(purchase(0, false), "sig"), callback));
        assertEquals(200, ok.getIntValue("code"));
        JSONObject done = call(() -> module.doAcknowledgePurchase(ack(purchase(0, true), "sig"), callback));
        assertEquals(400, done.getIntValue("code"));
        assertEquals(Purchase.PurchaseState.PURCHASED, done.getIntValue("errorCode"));
        JSONObject pending = call(() -> module.doAcknowledgePurchase(ack(purchase(2, false), "sig"), callback));
        assertEquals(400, pending.getIntValue("code"));
        assertEquals(Purchase.PurchaseState.PENDING, pending.getIntValue("errorCode"));
        assertEquals(401, call(() -> module.doAcknowledgePurchase(ack("", "sig"), callback)).getIntValue("code"));
        assertEquals(401, call(() -> module.doAcknowledgePurchase(ack(purchase(0, false), ""), callback)).getIntValue("code"));
    }

    private static JSONObject ack(String original, String signature) {
        JSONObject args = new JSONObject();
        args.put("original", original);
        args.put("signature", signature);
        return args;
    }

    @Test
    public void consumeAnswersAndRefusesAnEmptyToken() {
        init();
        // A token answers 200 "consume success."; a missing token answers 401.
        JSONObject result = call(() -> module.doConsume(JSON.parseObject("{\"purchaseToken\":\"tok\"}"), callback));
        assertEquals(200, result.getIntValue("code"));
        assertEquals("consume success.", result.getString("msg"));
        assertEquals(401, call(() -> module.doConsume(new JSONObject(), callback)).getIntValue("code"));
    }

    @Test
    public void queryPurchasesAndHistoryAnswerWithTheBillingResultAndNoPurchases() {
        init();
        // Both queries answer 200 with billingResult responseCode 0, and with no purchases the
        // purchasesList key is left out.
        JSONObject purchases = call(() -> module.doQueryPurchases("", callback));
        assertEquals(200, purchases.getIntValue("code"));
        assertEquals(0, JSON.parseObject(purchases.toJSONString()).getJSONObject("billingResult").getIntValue("responseCode"));
        assertFalse(purchases.containsKey("purchasesList"));
        JSONObject history = call(() -> module.doQueryPurchaseHistory("subs", callback));
        assertEquals(200, history.getIntValue("code"));
        assertFalse(history.containsKey("purchasesList"));
    }
}
