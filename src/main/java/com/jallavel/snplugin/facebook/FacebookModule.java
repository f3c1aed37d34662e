/*
 * Exposes Facebook SDK features to uni-app JavaScript: key hashes, login, profile lookup, logout,
 * link/photo/video sharing, app-event logging and deferred app links. Most calls answer through a
 * UniJSCallback with a fastjson object carrying result/errMsg or code/msg. Login and sharing
 * finish asynchronously through state held in FacebookProxy.proxy: login parks its callback (and
 * requested fields) there, share registers on its callbackManager, and onActivityResult forwards
 * activity results to that manager. The sharing flag links share to onActivityResult, and the
 * event logger is built on first use and dropped on destroy.
 */
package com.jallavel.snplugin.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerURLActionButton;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniDestroyableModule;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

/**
 * uni-app插件：facebook 登录、分享、事件统计
 */
public class FacebookModule extends UniDestroyableModule {

	private static final String TAG = "FacebookModule";
	/**
	 * Default read permissions used by login(); loginWithParams replaces them with the caller's
	 * own list.
	 */
	private static final List permissions = Arrays.asList("email", "user_photos", "user_gender", "user_birthday", "public_profile");
	/**
	 * Set only after a share dialog is actually shown; onActivityResult reads and clears it to
	 * route a non-Facebook request code to the share handler.
	 */
	private boolean sharing = false;
	/**
	 * Created lazily by logEvent and nulled by destroy/onActivityDestroy, so the next logEvent
	 * after a teardown builds a fresh one.
	 */
	private AppEventsLogger logger;
	
	/**
	 * 获取KeyHash
	 */
	@UniJSMethod
	public void getKeyHash(final UniJSCallback callback) {
		try {
			final Context context = mUniSDKInstance.getContext();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			JSONArray keyHashArray = new JSONArray();
			// One key hash per signing signature, so the array can hold several entries or none.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// Base64.DEFAULT appends line breaks, which are stripped so each hash is a single
				// token.
				keyHashArray.add(Base64.encodeToString(md.digest(), Base64.DEFAULT).replace("\n", ""));
			}
			callback.invoke(new JSONObject() {
				{
					put("code", 0);
					put("keyHash", keyHashArray);
				}
			});
		} catch (Exception e) {
			// Any failure, such as the package lookup or digest creation, is reported as code -1
			// with the exception message.
			callback.invoke(new JSONObject() {
				{
					put("code", -1);
					put("msg", e.getMessage());
				}
			});
		}
	}
	/**
	 * 未认证时拉起授权；
	 * 已认证时直接返回 userInfo
	 */
	@UniJSMethod
	public void login(UniJSCallback callback) {
		// An unexpired token skips the login dialog and goes straight to a profile fetch.
		if (this.isLoggedInSync()) {
			JSONObject opt = new JSONObject();
			// The list is round-tripped through a JSON string to become a fastjson array; since
			// this opt has no "fields", getUserInfo falls back to its default field list.
			opt.put("permissions", JSON.parseArray(JSON.toJSONString(permissions)));
			this.getUserInfo(opt, callback);
		} else {
			// The dialog opens before the pending-callback check, so a second call still launches
			// login but its own callback gets the "already logging in" error.
			LoginManager.getInstance().logInWithReadPermissions((Activity) mUniSDKInstance.getContext(), permissions);
			if (null != callback) {
				// Only one login callback is held at a time; the first caller's callback stays
				// parked and later callers are answered with an error.
				if (FacebookProxy.proxy.loginCallback == null) {
					FacebookProxy.proxy.loginCallback = callback;
				} else {
					callback.invoke(new JSONObject() {{
						put("result", false);
						put("errMsg", "登录中，请勿重复login");
					}});
				}
			}
		}
	}
	
	@UniJSMethod
	public void loginWithParams(final JSONObject opt, UniJSCallback callback) {
		// Both "permissions" and "fields" are required even when already logged in, where only
		// "fields" is used.
		if (!opt.containsKey("permissions")) {
			callback.invoke(new JSONObject() {{
				put("result", false);
				put("errMsg", "缺少permissions参数");
			}});
			return;
		}
		
		if (!opt.containsKey("fields")) {
			callback.invoke(new JSONObject() {{
				put("result", false);
				put("errMsg", "缺少fields参数");
			}});
			return;
		}
		
		if (this.isLoggedInSync()) {
			this.getUserInfo(opt, callback);
		} else {
			try {
				// Each entry is converted with toString, so ["email", "public_profile"] becomes a
				// List of those two strings.
				JSONArray permissions = opt.getJSONArray("permissions");
				List<String> list = new ArrayList<>();
				for (int i = 0; i < permissions.size(); i++) {
					list.add(permissions.get(i).toString());
				}
				// If building the list or opening the dialog throws, the error is answered at once
				// and no callback is registered.
				LoginManager.getInstance().logInWithReadPermissions((Activity) mUniSDKInstance.getContext(), list);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				if (null != callback) {
					callback.invoke(new JSONObject() {{
						put("result", false);
						put("errMsg", "登录错误");
						put("errMsgDetail", e.getMessage());
					}});
				}
				return;
			}
			if (null != callback) {
				if (FacebookProxy.proxy.loginCallback == null) {
					// The requested fields are stored only when this caller's callback is
					// accepted, so a rejected duplicate cannot overwrite the pending request's
					// fields.
					FacebookProxy.proxy.loginFields = opt.getString("fields");
					FacebookProxy.proxy.loginCallback = callback;
				} else {
					callback.invoke(new JSONObject() {{
						put("result", false);
						put("errMsg", "登录中，请勿重复login");
					}});
				}
			}
		}
	}
	
	@UniJSMethod
	public void getUserInfo(JSONObject opt, final UniJSCallback callback) {
		// Expired or absent tokens are rejected here, so the Graph request below always has a live
		// token.
		if (!this.isLoggedInSync()){
			callback.invoke(new JSONObject() {{
				put("result", false);
				put("errMsg", "未登录");
			}});
			return;
		}
		
		// The token is captured once so the same value is both used for the request and returned
		// as data.token.
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
			@Override
			public void onCompleted(org.json.JSONObject userInfo, GraphResponse response) {
				JSONObject result = new JSONObject();
				// "result" is true exactly when the Graph response carries no error.
				boolean hasError = (response.getError() != null);
				
				result.put("result", !hasError);
				if (hasError) {
					result.put("errCode", response.getError().getErrorCode());
					result.put("errMsg", response.getError().getErrorMessage());
				} else {
					JSONObject data = null;
					if (userInfo != null) {
						data = JSON.parseObject(userInfo.toString());
					} else {
						data = new JSONObject();
					}
					data.put("token", accessToken.getToken());
					// 将id改为userId字段
					if (data.containsKey("id")) {
						data.put("userId", data.getString("id"));
						data.remove("id");
					}
					// 头像地址放到photo字段
					if (data.containsKey("picture")) {
						// Copies the nested picture URL, e.g. {"picture":{"data":{"url":"u"}}}
						// gains "photo":"u"; the picture object itself is kept.
						data.put("photo", data.getJSONObject("picture").getJSONObject("data").getString("url"));
					}
					result.put("data", data);
				}
				callback.invoke(result);
			}
		});
		Bundle parameters = new Bundle();
		String fields = opt.getString("fields");
		// An absent or empty "fields" value falls back to the default comma-separated list.
		if(TextUtils.isEmpty(fields)){
			fields = "id, name, email, gender, birthday, picture";
		}
		parameters.putString("fields", fields);
		request.setParameters(parameters);
		request.executeAsync();
	}
	
	@UniJSMethod
	public void logout(final UniJSCallback callback) {
		final JSONObject resp = new JSONObject();
		resp.put("result", true);
        // With no token there is nothing to revoke, so success is returned at once.
        if (AccessToken.getCurrentAccessToken() == null) {
			callback.invoke(resp);
            return;
        }
		
        // Revokes the app's permissions with a DELETE on /me/permissions/, then logs out locally
        // in the completion callback whatever the response; the caller always receives result
        // true.
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse graphResponse) {
						LoginManager.getInstance().logOut();
						callback.invoke(resp);
                    }
                }).executeAsync();
    }
    
	@UniJSMethod
    public void isLoggedIn(UniJSCallback callback) {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Same check as isLoggedInSync, but the answer goes through the callback instead of a
		// return value.
		callback.invoke(accessToken != null && !accessToken.isExpired());
    }
	
	/**
	 * uiThread = false lets JavaScript call this synchronously and read the boolean directly.
	 */
	@UniJSMethod(uiThread = false)
	public boolean isLoggedInSync() {
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		return accessToken != null && !accessToken.isExpired();
	}
	
	@UniJSMethod
	public void share(final JSONObject opt, final UniJSCallback callback) {
		final Activity context = (Activity) mUniSDKInstance.getContext();
		// Type 0 shares a link, 1 a photo, 2 a video; fastjson's getIntValue yields 0 when "type"
		// is absent, so a missing type is treated as a link share.
		int type = opt.getIntValue("type");
		
		final ShareDialog shareDialog = new ShareDialog(context);
		// The share callback is registered on the shared callbackManager before any dialog is
		// shown, because results arrive later through onActivityResult.
		shareDialog.registerCallback(FacebookProxy.proxy.callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				callback.invoke(new JSONObject() {{
					put("result", true);
				}});
			}

			@Override
			public void onCancel() {
				callback.invoke(new JSONObject() {{
					put("result", false);
					put("errMsg", "user cancel");
				}});
			}

			@Override
			public void onError(FacebookException error) {
				callback.invoke(new JSONObject() {{
					put("result", false);
					put("errMsg", error.getMessage());
				}});
			}
		});
		
		switch (type) {
			case 0:
				if (opt.containsKey("url")) {
					ShareLinkContent content = new ShareLinkContent.Builder()
							.setContentUrl(Uri.parse(opt.getString("url")))
							.setQuote(opt.getString("quote"))
							.build();
					shareDialog.show(content);
					this.sharing = true;
				} else {
					callback.invoke(new JSONObject() {{
						put("result", false);
						put("errMsg", "缺少url");
					}});
				}
				break;
			case 1:
				if (opt.containsKey("image")) {
					String uri = mUniSDKInstance.rewriteUri(Uri.parse(opt.getString("image")), "file").toString();
					if (uri.startsWith("file://")) {
						String path = uri.substring(7);
						File file = new File(path);
						if (file.exists()) {
							// decodeFile returns null for data it cannot decode, which is reported
							// as an image error.
							Bitmap image = BitmapFactory.decodeFile(path);
							if(image != null) {
								SharePhoto photo = new SharePhoto.Builder().setBitmap(image).build();
								SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
								shareDialog.show(content);
								this.sharing = true;
							} else {
								callback.invoke(new JSONObject() {{
									put("result", false);
									put("errMsg", "image 错误");
								}});
							}
						} else {
							callback.invoke(new JSONObject() {{
								put("result", false);
								put("errMsg", "图片路径不存在");
							}});
						}
					} else {
						callback.invoke(new JSONObject() {{
							put("result", false);
							put("errMsg", "仅支持本地图片");
						}});
					}
				} else {
					callback.invoke(new JSONObject() {{
						put("result", false);
						put("errMsg", "缺少image");
					}});
				}
				break;
			case 2:
				if (opt.containsKey("video")) {
					Uri videoUri = mUniSDKInstance.rewriteUri(Uri.parse(opt.getString("video")), "file");
					// Only the scheme is checked for videos; unlike the photo branch, the file is
					// not tested for existence.
					if (videoUri.toString().startsWith("file://")) {
						ShareVideo video = new ShareVideo.Builder()
								.setLocalUrl(videoUri)
								.build();
						ShareVideoContent content = new ShareVideoContent.Builder()
								.setVideo(video)
								.build();
						shareDialog.show(content);
						this.sharing = true;
					} else {
						callback.invoke(new JSONObject() {{
							put("result", false);
							put("errMsg", "仅支持本地视频");
						}});
					}
				} else {
					callback.invoke(new JSONObject() {{
						put("result", false);
						put("errMsg", "缺少video");
					}});
				}
				break;
			default:
				callback.invoke(new JSONObject() {{
					put("result", false);
					put("errMsg", "不支持type="+type);
				}});
		}
	}
	
	@UniJSMethod
	public void logEvent(JSONObject opt, UniJSCallback callback) {
		// Built on first use because the module context is needed and the logger may have been
		// cleared by a destroy.
		if(logger == null) {
			logger = AppEventsLogger.newLogger(mUniSDKInstance.getContext());
		}
		String name = opt.getString("name");
		if(TextUtils.isEmpty(name)){
			if (null != callback) {
				callback.invoke(new JSONObject() {{
					put("code", -1);
					put("msg", "[name] is required");
				}});
			}
			return;
		}
		
		boolean hasValueToSum = opt.containsKey("valueToSum");
		
		if (opt.containsKey("params")) {
			JSONObject params = opt.getJSONObject("params");
			Bundle parameters = new Bundle();
			// Every parameter value is stored as a string, e.g. {"level":5} becomes the Bundle
			// entry "level" = "5".
			for(String key : params.keySet()){
				parameters.putString(key, params.getString(key));
			}
			// The logEvent overload is chosen by which of "params" and "valueToSum" are present,
			// giving four combinations.
			if (hasValueToSum) {
				logger.logEvent(name, opt.getDoubleValue("valueToSum"), parameters);
			} else {
				logger.logEvent(name, parameters);
			}
		} else if (hasValueToSum) {
			logger.logEvent(name, opt.getDoubleValue("valueToSum"));
		} else {
			logger.logEvent(name);
		}
		
		if (null != callback) {
			callback.invoke(new JSONObject() {{
				put("code", 0);
				put("msg", "Success");
			}});
		}
	}
	
	@UniJSMethod
	public void setAutoLogAppEventsEnabled(boolean enabled) {
		FacebookSdk.setAutoLogAppEventsEnabled(enabled);
	}
	
	@UniJSMethod
	public void setAdvertiserIDCollectionEnabled(boolean enabled) {
		FacebookSdk.setAdvertiserIDCollectionEnabled(enabled);
	}
	
	@UniJSMethod
	public void fetchDeferredAppLink(final UniJSCallback callback) {
		// The lookup is asynchronous; the callback is invoked from the completion handler.
		AppLinkData.fetchDeferredAppLinkData(mUniSDKInstance.getContext(), new AppLinkData.CompletionHandler() {

			@Override
			public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
				JSONObject resp = new JSONObject();
				
				// No deferred link yields code -1 rather than an empty data object.
				if (appLinkData == null) {
					resp.put("code", -1);
					resp.put("msg", "LinkData is null.");
					callback.invoke(resp);
				} else {
					resp.put("code", 0);
					resp.put("data", new JSONObject(){{
						put("isAutoAppLink", appLinkData.isAutoAppLink());
						// Optional fields are added only when present and non-empty, so callers
						// must test each key before reading it.
						if(!TextUtils.isEmpty(appLinkData.getRef())){
							put("ref", appLinkData.getRef());
						}
						if(!TextUtils.isEmpty(appLinkData.getPromotionCode())){
							put("promotionCode", appLinkData.getPromotionCode());
						}
						
						if (appLinkData.getTargetUri() != null) {
							put("targetUri", appLinkData.getTargetUri().toString());
						}
						
						if(appLinkData.getAppLinkData() != null) {
							put("appLinkData", JSON.parseObject(appLinkData.getAppLinkData().toString()));
						}
						
						if (appLinkData.getRefererData() != null) {
							// Bundles are turned into org.json objects by bundle2json and reparsed
							// as fastjson so they nest in the response.
							put("refererData", JSON.parseObject(bundle2json(appLinkData.getRefererData()).toString()));
						}
						
						if (appLinkData.getArgumentBundle() != null) {
							put("argumentBundle", JSON.parseObject(bundle2json(appLinkData.getArgumentBundle()).toString()));
						}
					}});
					
					callback.invoke(resp);
				}
			}
		});
	}
	
	@UniJSMethod
	public void shareMessenger(JSONObject opt, UniJSCallback callback){
		Activity context = (Activity) mUniSDKInstance.getContext();
		new ShareMessengerURLActionButton.Builder()
			.setTitle("Visit Facebook")
			.setUrl(Uri.parse("https://www.facebook.com"))
			.build();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Facebook request codes go straight to the callback manager; any other code is replayed
		// as a Share code if a share dialog is pending, otherwise as a Login code.
		if (FacebookSdk.isFacebookRequestCode(requestCode)) {
			FacebookProxy.proxy.callbackManager.onActivityResult(requestCode, resultCode, data);
		} else {
			if (this.sharing) {
				// Cleared before forwarding, so only the first unrecognised result after a share
				// is routed to the share handler.
				this.sharing = false;
				FacebookProxy.proxy.callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Share.toRequestCode(), resultCode, data);
			} else {
				FacebookProxy.proxy.callbackManager.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), resultCode, data);
			}
		}
	}
	
	private org.json.JSONObject bundle2json(Bundle bundle) {
        org.json.JSONObject json = new org.json.JSONObject();
        Set<String> keys = bundle.keySet();
        for (String key : keys) {
            try {
                // Each value goes through JSONObject.wrap so nested Bundles, collections and
                // primitives become JSON-compatible.
                json.put(key, org.json.JSONObject.wrap(bundle.get(key)));
            } catch(JSONException e) {
                // 无法转换的值直接跳过
            }
        }
        return json;
    }
	
	@Override
	public void destroy(){
		// Only the event logger is released; state in FacebookProxy.proxy is left untouched.
		this.logger = null;
	}
	
	@Override
	public void onActivityDestroy(){
		// Same release as destroy, so an activity teardown also forces logEvent to rebuild the
		// logger.
		this.logger = null;
	}
}
