/*
 * Bridges Google Play Billing to uni-app JavaScript, and answers every call through CallbackUtil
 * with a numeric code: 200 for success, 400 for failure, 401 for missing input, 402 for an empty
 * query and 403 for an unknown product. doInit must run first, because it builds the BillingClient
 * and connects it, and every other method answers 400 while that client is null. doQuerySku caches
 * the ProductDetails that doPay and doPayAll search by productId, so products must be queried
 * before paying. Purchase outcomes arrive asynchronously in purchasesUpdatedListener, which
 * forwards them to the callback stored by the last successful launch.
 */
package com.google.pay;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.pay.utils.CallbackUtil;
import com.google.pay.utils.LogUtil;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class GooglePayModule extends UniModule {

    private static final String TAG = "GooglePayModule";

    /**
     * Null until doInit builds it, and set back to null when the billing service disconnects.
     * Every JS method except doInit checks it first.
     */
    private BillingClient mBillingClient;

    /**
     * Replaced as a whole by each doQuerySku that returns at least one product. doPay and doPayAll
     * look products up only here, so an id missing from the last non-empty query result gets code
     * 403.
     */
    private List<ProductDetails> mListProductDetails = new ArrayList<>();

    /**
     * Set by a successful doPay, which also clears payAllCallback, so at most one of the two pay
     * callbacks is non-null after any launch.
     */
    private UniJSCallback payCallback;

    /**
     * Set by a successful doPayAll, which clears payCallback. Neither callback is cleared after a
     * result is delivered, so later purchase updates go to the same stored callback.
     */
    private UniJSCallback payAllCallback;


    /**
     * Registered on the client in doInit, so it receives every purchase update from the Play
     * sheet. payCallback takes priority over payAllCallback, and when both are null the update is
     * not reported anywhere.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // Sends the whole purchase list under data with code 200. A single update can carry more
        // than one Purchase.
        private void handlePurchase(final List<Purchase> purchases) {
            LogUtil.e("*** handlePurchase ***");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", 200);
            jSONObject.put("data", purchases);
            LogUtil.e("pay success jSONObject: " + jSONObject.toJSONString());
            if (payCallback != null) {
                CallbackUtil.handleCallback(GooglePayModule.this.payCallback, jSONObject);
            } else if (payAllCallback != null) {
                CallbackUtil.handleCallback(GooglePayModule.this.payAllCallback, jSONObject);
            }
        }

        @Override
        public void onPurchasesUpdated(final BillingResult billingResult, List<Purchase> purchases) {
            LogUtil.e("*** onPurchasesUpdated ***" + billingResult.getResponseCode());
            // Only an OK result with a non-null list counts as success. For example, a cancelled
            // purchase reaches the 400 branch carrying the cancellation response code, and an OK
            // result with a null list also reports 400, carrying the OK code.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                handlePurchase(purchases);
            } else if (payCallback != null) {
                CallbackUtil.handleCallback(GooglePayModule.this.payCallback, 400, billingResult.getResponseCode(), "pay failed");
            } else if (payAllCallback != null) {
                CallbackUtil.handleCallback(GooglePayModule.this.payAllCallback, 400, billingResult.getResponseCode(), "pay failed");
            }
        }
    };


    @UniJSMethod
    public void doAcknowledgePurchase(final JSONObject jSONObject, final UniJSCallback callback) {
        try {
            LogUtil.e("doAcknowledgePurchase function: " + jSONObject.toJSONString());

            if (mBillingClient == null) {
                CallbackUtil.handleCallback(callback, 400, "billingClient is empty, please init plugin.");
                return;
            }

            String original = jSONObject.getString("original");
            String signature = jSONObject.getString("signature");
            if (TextUtils.isEmpty(original)) {
                CallbackUtil.handleCallback(callback, 401, "original is empty.");
                return;
            }

            if (TextUtils.isEmpty(signature)) {
                CallbackUtil.handleCallback(callback, 401, "signature is empty.");
                return;
            }


            // The Purchase constructor parses original as JSON. Malformed text throws here, and
            // the catch below reports it as 400 with the exception message.
            Purchase purchase = new Purchase(original, signature);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            CallbackUtil.handleCallback(callback, 200, "acknowledgePurchase success.");
                        }
                    });
                } else {
                    // Reached when the purchase is already acknowledged. The value passed is the
                    // purchase state, which is PURCHASED here.
                    CallbackUtil.handleCallback(callback, 400, purchase.getPurchaseState(), "purchase not a Acknowledged.");
                }
            } else {
                // Pending and unspecified purchases land here with their state code, and nothing
                // is sent to the library.
                CallbackUtil.handleCallback(callback, 400, purchase.getPurchaseState(), "purchaseState no ready.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error: " + e.getMessage());
            CallbackUtil.handleCallback(callback, 400, e.getMessage());
        }
    }

    /**
     * 应用内消耗
     *
     * @param jSONObject
     * @param callback console result data
     */
    @UniJSMethod
    public void doConsume(JSONObject jSONObject, final UniJSCallback callback) {
        LogUtil.e("doConsume function.");
        if (mBillingClient == null) {
            CallbackUtil.handleCallback(callback, 400, "billingClient is empty, please init plugin.");
            return;
        }

        String purchaseToken = jSONObject.getString("purchaseToken");
        if (TextUtils.isEmpty(purchaseToken)) {
            CallbackUtil.handleCallback(callback, 401, "purchaseToken is empty.");
            return;
        }

        try {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                    LogUtil.e("Consume 交易成功。");
                    CallbackUtil.handleCallback(callback, 200, "consume success.");
                }
            });
        } catch (Exception e) {
            CallbackUtil.handleCallback(callback, 400, "consume failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取连接状态
     *
     * @param callback
     */
    @UniJSMethod
    public void getConnectionState(UniJSCallback callback) {
        // Answers with a status code and an empty message: 200 only when a client exists and
        // isReady reports a live connection. It answers 400 before doInit, after a disconnect has
        // nulled the client, or while setup is still in progress.
        boolean isReady = false;
        if (mBillingClient != null && mBillingClient.isReady()) {
            isReady = true;
        }
        if (isReady) {
            CallbackUtil.handleCallback(callback, 200, "");
        } else {
            CallbackUtil.handleCallback(callback, 400, "");
        }

    }

    @UniJSMethod
    public void doInit(JSONObject jSONObject, final UniJSCallback callback) {
        LogUtil.e("do init function.");
        jSONObject.getBooleanValue("isAutoConnect");

        try {
            if (mBillingClient != null) {
                mBillingClient.endConnection();
            }
            // The listener is attached at build time, so purchase results from any later doPay or
            // doPayAll flow through purchasesUpdatedListener. Pending purchases are enabled
            // because the library requires this before it builds the client.
            mBillingClient = BillingClient.newBuilder(mUniSDKInstance.getContext())
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases()
                    .build();

            //与Google服务建立连接client.isReady()
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(final BillingResult billingResult) {
                    // A non-OK setup result still leaves mBillingClient set. getConnectionState
                    // then reports 400 because isReady is false, while the other methods pass
                    // their null check and go on to call the library.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        CallbackUtil.handleCallback(callback, 200, "init success.");
                    } else {
                        CallbackUtil.handleCallback(callback, 400, billingResult.getResponseCode(), "init failed.");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Dropping the client makes later calls answer 400 until JS runs doInit again.
                    // No reconnection is attempted here.
                    mBillingClient = null;
                }
            });

        } catch (Exception e) {
            CallbackUtil.handleCallback(callback, 400, "init failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 查询SKU
     *
     * @param jSONObject
     * @param callback
     */
    @UniJSMethod
    public void doQuerySku(JSONObject jSONObject, final UniJSCallback callback) {
        LogUtil.e("do querySku function.");
        LogUtil.e("paramJSONObject: " + jSONObject.toJSONString());

        if (mBillingClient == null) {
            CallbackUtil.handleCallback(callback, 400, "billingClient is empty, please init plugin.");
            return;
        }

        try {
            /**
             * inapp：应用内、subs 为订阅
             */
            List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
            // For example, {"inapp":["a","b"],"subs":["s"]} yields three entries: two INAPP and
            // one SUBS.
            if (jSONObject.containsKey("inapp")) {
                JSONArray inappArray = jSONObject.getJSONArray("inapp");
                for (int i = 0; i < inappArray.size(); i++) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(inappArray.getString(i))
                            .setProductType(BillingClient.ProductType.INAPP).build());
                }
            }
            if (jSONObject.containsKey("subs")) {
                JSONArray subsArray = jSONObject.getJSONArray("subs");
                for (int i = 0; i < subsArray.size(); i++) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(subsArray.getString(i)).setProductType(BillingClient.ProductType.SUBS).build());
                }
            }

            // Both keys absent, or both arrays empty, answers 401 without calling the library.
            if (productList.isEmpty()) {
                LogUtil.e("找不到消耗类商品或订阅商品的Id。");
                CallbackUtil.handleCallback(callback, 401, "product id is empty.");
                return;
            }

            QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
            mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> skuDetailsList) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        JSONObject jsonObject = new JSONObject();
                        // Only a non-empty result replaces the cache. The 402 branch keeps the
                        // earlier list, so products from a previous query remain payable.
                        if (skuDetailsList.size() > 0) {
                            mListProductDetails = skuDetailsList;
                            jsonObject.put("code", 200);
                            // The ProductDetails objects go to JS under list, including the
                            // subscription offers whose tokens doPay and doPayAll accept as
                            // offerToken.
                            jsonObject.put("list", skuDetailsList);
                        } else {
                            jsonObject.put("code", 402);
                            jsonObject.put("data", "query sku is empty.");
                        }
                        LogUtil.e("querySku result skuDetailsList size: " + skuDetailsList.size());
                        LogUtil.e("querySku result jsonObject: " + jsonObject.toJSONString());
                        CallbackUtil.handleCallback(callback, jsonObject);
                    } else {
                        CallbackUtil.handleCallback(callback, 400, billingResult.getResponseCode(), "query sku failed.");
                    }
                }
            });
        } catch (Exception e) {
            CallbackUtil.handleCallback(callback, 400, "querySku failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Attaches the given offerToken when it contains non-blank text. Otherwise a subscription gets
     * an empty token and an in-app product gets none. For example, offerToken "  " on a SUBS
     * product sets "", and on an INAPP product sets nothing.
     */
    private BillingFlowParams.ProductDetailsParams createProductDetailsParams(ProductDetails productDetails, String offerToken) {
        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams.newBuilder();
        builder.setProductDetails(productDetails);

        if (offerToken != null && !TextUtils.isEmpty(offerToken.trim())) {
            builder.setOfferToken(offerToken);
        } else {
            if (productDetails.getProductType().equals(BillingClient.ProductType.SUBS)) {
                builder.setOfferToken("");
            }
        }

        LogUtil.e("getProductType： " + productDetails.getProductType());
        return builder.build();
    }

    /**
     * 调起支付
     *
     * @param jSONObject
     * @param callback
     */
    @UniJSMethod
    public void doPay(JSONObject jSONObject, UniJSCallback callback) {
        LogUtil.e("doPay function params: " + jSONObject.toJSONString());

        if (mBillingClient == null) {
            CallbackUtil.handleCallback(callback, 400, "billingClient is empty, please init plugin.");
            return;
        }

        // launchBillingFlow needs an Activity, so the module's context is cast to one here.
        Activity mainActivity = (Activity) mUniSDKInstance.getContext();
        String productId = jSONObject.getString("productId");
        String offerToken = jSONObject.getString("offerToken");
        if (TextUtils.isEmpty(productId)) {
            CallbackUtil.handleCallback(callback, 401, "productId is empty.");
            return;
        }
        ProductDetails productDetails = null;
        // A linear search in which the first product with an equal id wins. An empty cache, for
        // example before any doQuerySku, always ends in 403.
        for (int i = 0; i < mListProductDetails.size(); i++) {
            if (mListProductDetails.get(i).getProductId().equals(productId)) {
                productDetails = mListProductDetails.get(i);
                break;
            }
        }
        if (productDetails == null) {
            CallbackUtil.handleCallback(callback, 403, "the product cannot be found according to the product id.");
            return;
        }
        try {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(createProductDetailsParams(productDetails, offerToken));
            BillingFlowParams mBillingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
            // The returned result only tells whether the sheet could be shown. OK means the flow
            // started, not that the user paid.
            BillingResult mBillingResult = mBillingClient.launchBillingFlow(mainActivity, mBillingFlowParams);

            if (mBillingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                CallbackUtil.handleCallback(callback, 400, mBillingResult.getResponseCode(), "pay failed.");
            } else {
                // The callback is stored only after a successful launch, so the listener reports
                // to this call. A failed launch is answered directly and leaves the previously
                // stored callback unchanged.
                payCallback = callback;
                payAllCallback = null;
            }
        } catch (Exception e) {
            LogUtil.e("doPay error e: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * PayAll 调起支付 包含所有参数
     *
     * @param jSONObject
     * @param callback
     */
    @UniJSMethod
    public void doPayAll(JSONObject jSONObject, UniJSCallback callback) {
        LogUtil.e("do doPayAll function.");
        LogUtil.e("paramJSONObject: " + jSONObject.toJSONString());

        if (mBillingClient == null) {
            CallbackUtil.handleCallback(callback, 400, "billingClient is empty, please init plugin.");
            return;
        }

        Activity mainActivity = (Activity) mUniSDKInstance.getContext();

        String offerToken = jSONObject.getString("offerToken");
        String productId = jSONObject.getString("productId");

        String accountId = jSONObject.getString("accountId");
        String profileId = jSONObject.getString("profileId");

        try {
            if (TextUtils.isEmpty(productId)) {
                CallbackUtil.handleCallback(callback, 401, "productId is empty.");
                return;
            }
            ProductDetails productDetails = null;
            for (int i = 0; i < mListProductDetails.size(); i++) {
                if (mListProductDetails.get(i).getProductId().equals(productId)) {
                    productDetails = mListProductDetails.get(i);
                    break;
                }
            }

            if (productDetails == null) {
                CallbackUtil.handleCallback(callback, 403, "the product cannot be found according to the product id.");
                return;
            }

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(createProductDetailsParams(productDetails, offerToken));
            BillingFlowParams.Builder mBillingFlowParamsBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList);
            if (!TextUtils.isEmpty(accountId)) {
                mBillingFlowParamsBuilder.setObfuscatedAccountId(accountId);
            }

            if (!TextUtils.isEmpty(profileId)) {
                mBillingFlowParamsBuilder.setObfuscatedProfileId(profileId);
            }

            BillingResult mBillingResult = mBillingClient.launchBillingFlow(mainActivity, mBillingFlowParamsBuilder.build());
            // Unlike doPay, a failed launch returns before the stored callbacks are touched.
            if (mBillingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                CallbackUtil.handleCallback(callback, 400, mBillingResult.getResponseCode(), "payAll failed.");
                return;
            }

            // The reverse of doPay: later purchase updates go to this callback until a doPay
            // launch succeeds.
            payAllCallback = callback;
            payCallback = null;

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("error: " + e.getMessage());
            CallbackUtil.handleCallback(callback, 400, e.getMessage());
        }
    }

    /**
     * 查询 purchases
     *
     * @param productType String
     * @param callback    UniJSCallback
     */
    @UniJSMethod
    public void doQueryPurchases(String productType, final UniJSCallback callback) {
        if (TextUtils.isEmpty(productType)) {
            productType = BillingClient.ProductType.INAPP;
        }
        if (mBillingClient == null) {
            CallbackUtil.handleCallback(callback, 400, "billingClient is empty, please init plugin.");
            return;
        }

        try {
            // Queries the purchases the library currently reports as owned for the given type, and
            // answers asynchronously from the listener.
            mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(productType).build(), new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull final BillingResult billingResult, @NonNull final List<Purchase> list) {
                    JSONObject jSONObject = new JSONObject();
                    if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        jSONObject.put("code", 200);
                        jSONObject.put("billingResult", billingResult);
                        // purchasesList is left out when there are no purchases, so JS must treat
                        // a missing key as an empty list. The billingResult object is included as
                        // it is.
                        if (list != null && !list.isEmpty()) {
                            jSONObject.put("purchasesList", list);
                        }
                    } else {
                        jSONObject.put("code", 400);
                        jSONObject.put("data", "queryPurchases failed.");
                        jSONObject.put("errorCode", billingResult.getResponseCode());
                    }
                    LogUtil.e("doQueryPurchases result jSONObject： " + jSONObject.toJSONString());
                    CallbackUtil.handleCallback(callback, jSONObject);
                }
            });
        } catch (Exception e) {
            CallbackUtil.handleCallback(callback, 400, "queryPurchases failed: " + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 查询购买历史
     *
     * @param productType
     * @param callback
     */
    @UniJSMethod
    public void doQueryPurchaseHistory(String productType, final UniJSCallback callback) {
        LogUtil.e("do doQueryPurchaseHistory function");
        if (TextUtils.isEmpty(productType)) {
            productType = BillingClient.ProductType.INAPP;
        }
        if (mBillingClient == null) {
            CallbackUtil.handleCallback(callback, 400, "billingClient is empty, please init plugin.");
            return;
        }

        try {
            mBillingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build(), new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(@NonNull final BillingResult billingResult, @Nullable final List<PurchaseHistoryRecord> purchasesList) {

                    JSONObject jSONObject = new JSONObject();
                    if (billingResult != null && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        jSONObject.put("code", 200);
                        jSONObject.put("billingResult", billingResult);
                        // As in doQueryPurchases, a null or empty history leaves out purchasesList
                        // and still reports code 200.
                        if (purchasesList != null && !purchasesList.isEmpty()) {
                            jSONObject.put("purchasesList", purchasesList);
                        }
                    } else {
                        jSONObject.put("code", 400);
                        // The failure text goes under msg here, while doQueryPurchases puts it
                        // under data. JS reading either result must handle both keys.
                        jSONObject.put("msg", "queryPurchaseHistoryAsync failed");
                        jSONObject.put("errorCode", billingResult.getResponseCode());
                    }
                    LogUtil.e("doQueryPurchaseHistory result jSONObject： " + jSONObject.toJSONString());
                    CallbackUtil.handleCallback(callback, jSONObject);
                }
            });
        } catch (Exception e) {
            CallbackUtil.handleCallback(callback, 400, "queryPurchaseHistoryAsync failed: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
