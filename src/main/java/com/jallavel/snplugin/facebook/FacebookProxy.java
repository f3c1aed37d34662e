/*
 * Sets up the Facebook SDK when the uni-app application starts and registers one login callback
 * that turns each Facebook login outcome into a JSON result for the JavaScript side. onCreate
 * stores the instance in a static field, configures event logging and binds the login callback to
 * callbackManager. That callback reads loginCallback and loginFields, which must be set before a
 * login begins. Every outcome path clears both once it has answered, though on success this
 * happens only when the asynchronous profile request returns.
 */
package com.jallavel.snplugin.facebook;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import io.dcloud.feature.uniapp.UniAppHookProxy;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class FacebookProxy implements UniAppHookProxy {

    private static final String TAG = "FacebookProxy";
    /**
     * Holds the instance most recently passed through onCreate; it stays null until then.
     */
    static FacebookProxy proxy;

    /**
     * Receives one result per login; if it is null the outcome is dropped, but the login state is
     * still reset.
     */
    UniJSCallback loginCallback;

    CallbackManager callbackManager;
    //fb需要指定登录回来需要的字段
    String loginFields;

    @Override
    public void onCreate(Application application) {
        proxy = this;
        // Automatic event logging is turned off while advertiser ID collection stays on, and both
        // are set before the app is activated.
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);
        AppEventsLogger.activateApp(application);
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // Fetches the logged-in user's profile with the new access token and builds the
                // reply inside this asynchronous handler.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (graphObject, response) -> {
                    if (loginCallback != null) {
                        com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();
                        boolean isError = response.getError() != null;
                        // The result is true only when the profile request returned no error.
                        result.put("result", !isError);
                        if (isError) {
                            result.put("errCode", response.getError().getErrorCode());
                            result.put("errMsg", response.getError().getErrorMessage());
                        } else {
                            com.alibaba.fastjson.JSONObject data = null;
                            if (graphObject != null) {
                                // The graph object is converted through its string form into a
                                // fastjson object so it can be edited.
                                data = JSON.parseObject(graphObject.toString());
                            } else {
                                data = new com.alibaba.fastjson.JSONObject();
                            }
                            data.put("token",loginResult.getAccessToken().getToken());
                            // Renames the key so that, for example, {"id":"123"} becomes
                            // {"userId":"123"}.
                            if (data.containsKey("id")){
                                data.put("userId",data.getString("id"));
                                data.remove("id");
                            }
                            if(data.containsKey("picture")){
                                // Copies the nested picture.data.url value to a top-level photo
                                // key, and the original picture entry is kept.
                                data.put("photo",data.getJSONObject("picture").getJSONObject("data").getString("url"));
                            }
                            result.put("data", data);
                        }
                        loginCallback.invoke(result);
                    }
                    // As after cancel and error, the field list is dropped, so a later login asks
                    // for its own fields.
                    loginFields = null;
                    loginCallback = null;
                });
                Bundle parameters = new Bundle();
                // A null or empty loginFields falls back to the default field list.
                parameters.putString("fields", TextUtils.isEmpty(loginFields) ? "id, name, email, gender, birthday, picture" : loginFields);
                request.setParameters(parameters);
                // loginCallback stays set until this request answers.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();

                    result.put("result", false);
                    // A cancel answers false with a fixed message and no error code.
                    result.put("errMsg", "取消");
                    loginCallback.invoke(result);
                }
                loginFields = null;
                loginCallback = null;
            }

            @Override
            public void onError(FacebookException e) {
                if (loginCallback != null) {
                    com.alibaba.fastjson.JSONObject result = new com.alibaba.fastjson.JSONObject();

                    result.put("result", false);
                    result.put("errMsg", "登录错误");
                    // The exception message is added beside the fixed error text.
                    result.put("errMsgDetail", e.getMessage());
                    loginCallback.invoke(result);
                }
                loginFields = null;
                loginCallback = null;
            }


        });


    }

    /**
     * Nothing is set up in sub-processes, so the SDK and login callback exist only in the main
     * process.
     */
    @Override
    public void onSubProcessCreate(Application application) {

    }

}
