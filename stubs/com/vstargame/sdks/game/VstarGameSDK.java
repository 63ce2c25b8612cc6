/*
 * initSDK replaces the shared instance that getInstance returns, which is null before the first
 * call. Sign-in results go to the listener from setVstarGameSDKListener and payment results to the
 * one from initPayment, so those setters must run before popLoginView, logout or either payment
 * call.
 */
package com.vstargame.sdks.game;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vstargame.account.po.MobUser;
import com.vstargame.define.PaymentParam;
import com.vstargame.payment.VstarGameIABListener;
import com.vstargame.sdks.facebook.FbFriendsCallback;
import com.vstargame.sdks.facebook.FbShareCallback;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the publisher's game SDK (sign-in, billing, Facebook, community), which is not
 * rebuilt here. Sign-in makes a guest with a random uid and token; billing always answers unpaid;
 * every other call is logged under the tag "VstarGameSDK" and does nothing else.
 */
public class VstarGameSDK {
	private static final String TAG = "VstarGameSDK";
	private static VstarGameSDK instance;
	private VstarGameSDKListener listener;
	private VstarGameIABListener iabListener;

	public static VstarGameSDK initSDK(Activity activity, String clientId, boolean isShowLog) {
		Log.i(TAG, "initSDK " + clientId + " " + isShowLog);
		instance = new VstarGameSDK();
		return instance;
	}

	public static VstarGameSDK getInstance() {
		return instance;
	}

	public void setVstarGameSDKListener(VstarGameSDKListener listener) {
		this.listener = listener;
	}

	public void initPayment(List<String> skus, VstarGameIABListener listener) {
		Log.i(TAG, "initPayment " + skus);
		iabListener = listener;
	}

	public void popLoginView() {
		listener.didLoginSuccess(new MobUser("guest-" + UUID.randomUUID(), UUID.randomUUID().toString()));
	}

	public void logout() {
		listener.didLogout();
	}

	public void paymentDefault(Activity activity, PaymentParam param) {
		Log.i(TAG, "paymentDefault " + param);
		iabListener.paymentFailed("unpaid");
	}

	public void paymentOther(Activity activity, PaymentParam param) {
		Log.i(TAG, "paymentOther " + param);
		iabListener.paymentFailed("unpaid");
	}

	public void roleReport(String profession, String serverId, String serverName, String roleId, String roleName,
			int roleLevel) {
		Log.i(TAG, "roleReport " + profession + " " + serverId + " " + serverName + " " + roleId + " " + roleName
				+ " " + roleLevel);
	}

	public void battleDataUpload(String profession, String serverId, String serverName, String roleId,
			String roleName, int roleLevel, int roleBattle) {
		Log.i(TAG, "battleDataUpload " + profession + " " + serverId + " " + serverName + " " + roleId + " "
				+ roleName + " " + roleLevel + " " + roleBattle);
	}

	public void getFacebookFriends(FbFriendsCallback callback) {
		Log.i(TAG, "getFacebookFriends");
	}

	public void shareToFb(String link, String caption, String description, String pictureURL,
			FbShareCallback callback) {
		Log.i(TAG, "shareToFb " + link + " " + caption + " " + description + " " + pictureURL);
	}

	public void facebookFriendsInvite() {
		Log.i(TAG, "facebookFriendsInvite");
	}

	public void popCommunityView() {
		Log.i(TAG, "popCommunityView");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}

	public void handlerResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "handlerResult " + requestCode + " " + resultCode);
	}
}
