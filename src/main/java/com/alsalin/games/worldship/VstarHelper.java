/*
 * Bridges the Lua game code and the SDK. One eagerly built instance holds the host activity, the
 * logged-in user and two Lua function handles. init must run first, with the game activity,
 * because the static entry points post work to that activity's UI thread and payment reads the
 * stored user. Lua calls sdkLogin with its handles, and the SDK shows its login view. The SDK
 * listener later sends the uid and token to Lua, or an empty string on logout, and then frees the
 * handle. Lifecycle methods forward the activity's events to the SDK, and the payment, role and
 * battle calls turn Lua's JSON strings into SDK calls.
 */
package com.alsalin.games.worldship;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vstargame.account.po.MobUser;
import com.vstargame.define.GPOrder;
import com.vstargame.define.PaymentParam;
import com.vstargame.payment.VstarGameIABListener;
import com.vstargame.sdks.facebook.FbFriendsCallback;
import com.vstargame.sdks.facebook.FbShareCallback;
import com.vstargame.sdks.game.VstarGameSDK;
import com.vstargame.sdks.game.VstarGameSDKListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VstarHelper {

	private static VstarHelper instance = new VstarHelper();
	/**
	 * Set when a login succeeds and cleared on logout, so it is null before the first login.
	 */
	private MobUser	 			sdkUser = null;
	private Activity 			activity = null;
	/**
	 * Cocos2d-x Lua function handles, where 0 means none is held. Each handle is released after
	 * one call, so Lua has to pass fresh ones through sdkLogin for every login.
	 */
	private int                 loginLuaCallback = 0;
	private int  				logoutLuaCallback = 0;
	
	
	private VstarHelper() {}

    public int getLoginLuaCallback() {
        return loginLuaCallback;
    }

    public void setLoginLuaCallback(int loginLuaCallback) {
        this.loginLuaCallback = loginLuaCallback;
    }

    public int getLogoutLuaCallback() {
        return logoutLuaCallback;
    }

    public void setLogoutLuaCallback(int logoutLuaCallback) {
        this.logoutLuaCallback = logoutLuaCallback;
    }

    public static VstarHelper getInstance() {
		return instance;
	}
	
	public Activity getActivity() {
		return activity;
	}

    /**
     * 游戏activity初始化
     */
    public void init(Activity activity) {

        // The client id and the log switch are passed unchanged to the SDK's init.
        String clientId = "47";
        boolean isShowLog = true;
        VstarGameSDK vstarGameSDK = VstarGameSDK.initSDK(activity, clientId, isShowLog);
        this.activity = activity;
        // 设置登录回调
        vstarGameSDK.setVstarGameSDKListener(new VstarGameSDKListener() {

            @Override
            public void didLoginSuccess(MobUser user) {
                Log.d("VstarHelper", "didLoginSuccess");

                JSONObject obj = new JSONObject();
                try {
                    VstarHelper.this.sdkUser = user;
                    // Lua receives a JSON object string with the keys uid and token.
                    obj.put("uid", user.getUserid());
                    obj.put("token", user.getToken());
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(loginLuaCallback, obj.toString());
                    // The handle is freed right after its one call, and the field is zeroed, so it
                    // is never invoked a second time.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(loginLuaCallback);
                    loginLuaCallback = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void didLogout() {
                Log.d("VstarHelper", "didLogout");

                VstarHelper.this.sdkUser = null;
                // Logout passes an empty string to Lua, not JSON.
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(logoutLuaCallback, "");
                Cocos2dxLuaJavaBridge.releaseLuaFunction(logoutLuaCallback);
                logoutLuaCallback = 0;
            }
        });

        // 初始化sdk支付,参数为商品ID
        List<String> skus = new ArrayList<String>();
        // Seven product ids are registered with the SDK's payment setup, together with a listener
        // for payment events.
        skus.add("com.vst.zjdg_a");
        skus.add("com.vst.zjdg_b");
        skus.add("com.vst.zjdg_c");
        skus.add("com.vst.zjdg_d");
        skus.add("com.vst.zjdg_e");
        skus.add("com.vst.zjdg_f");
        skus.add("com.vst.zjdg_g");
        vstarGameSDK.initPayment(skus, new VstarGameIABListener() {

            @Override
            public void setupHelperFailed() {
            }

            @Override
            public void paymentSuccess(GPOrder order) {
            }

            @Override
            public void paymentStart(String productId) {
            }

            @Override
            public void paymentFailed(String error) {
            }

            @Override
            public void otherPaymentFinish() {
            }

            @Override
            public void onPayType(int payType) {
            }
        });
    }

    /**
     * 游戏界面onResume
     */
    public void onResume() {
        VstarGameSDK.getInstance().onResume();
    }

    /**
     * 游戏界面onPause
     */
    public void onPause() {
        VstarGameSDK.getInstance().onPause();
    }

    /**
     * 游戏界面onDestroy
     */
    public void onDestroy() {
        VstarGameSDK.getInstance().destroy();
    }

    /**
     * 游戏界面onActivityResult
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on, whatever its request code. Worldship calls this before it
        // checks for its own request code 1.
        VstarGameSDK.getInstance().handlerResult(requestCode, resultCode, data);
    }

	/**
	 * Both handles are stored before the login view is posted, so they are in place when the
	 * listener fires. View work is posted with runOnUiThread because it has to run on the UI
	 * thread.
	 */
	public static void sdkLogin(int loginCallback, int logoutCallback) {
	    getInstance().setLoginLuaCallback(loginCallback);
	    getInstance().setLogoutLuaCallback(logoutCallback);
		
		getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("VstarHelper", "popLoginView");
                VstarGameSDK.getInstance().popLoginView();
            }
        });
	}
	
	public static void sdkLogout() {
        Log.d("VstarHelper", "logout");
        
	    // Unlike the view calls, this runs on the caller's thread. The SDK's didLogout then
	    // reports the logout to Lua.
	    VstarGameSDK.getInstance().logout();
	}

    // 角色上报
    public static void roleReport(String jsonData) {
        // Expects JSON with serverId, serverName, roleId, roleName and an integer roleLevel. A
        // missing key or bad JSON is caught and printed, and then nothing is reported. The
        // profession sent is always the literal "profession".
        Log.d("VstarHelper", "roleReport " + jsonData);
        
        try{
            JSONObject jsonObj = new JSONObject(jsonData);
            String roleProfession = "profession";
            String serverId = jsonObj.getString("serverId");
            String serverName = jsonObj.getString("serverName");
            VstarHelper.getInstance().getUser().getUserid();
            String roleId = jsonObj.getString("roleId");
            String roleName = jsonObj.getString("roleName");
            int roleLevel = jsonObj.getInt("roleLevel");

            // Runs on the calling thread, not the UI thread.
            VstarGameSDK.getInstance().roleReport(roleProfession, serverId, serverName, roleId, roleName, roleLevel);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
    
    // 支付数据
    private PaymentParam getPaymentParam(String jsonData) {
        // Builds the purchase from Lua's JSON, and the account comes from the stored user. The
        // keys are serverId, serverName, roleId, roleName, productId, itemName, itemSale and ext.
        // A JSONException leads to null, which the callers hand to the SDK unchanged.
        try {
            JSONObject jsonObj = new JSONObject(jsonData);
            String serverId = jsonObj.getString("serverId");
            String serverName = jsonObj.getString("serverName");
            String account = VstarHelper.getInstance().getUser().getUserid();
            String roleId = jsonObj.getString("roleId");
            String roleName = jsonObj.getString("roleName");
            String productId = jsonObj.getString("productId");
            String productDescription = jsonObj.getString("itemName");
            // Read as a double, then narrowed, so "itemSale": 4.99 becomes 4.99f. The currency is
            // always "USD".
            float amount = (float)jsonObj.getDouble("itemSale");
            String currency = "USD";
            String extra = jsonObj.getString("ext");
            return new PaymentParam(serverId,serverName,account,roleId,roleName,productId,
                    productDescription,amount,currency,extra);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
	// 本地支付弹窗
	public static void paymentDefault(final String jsonData) {
        Log.d("VstarHelper", "paymentDefault " + jsonData);
        
        getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The JSON is parsed inside the runnable, so the parameters are built on the UI
                // thread, not on the calling thread.
                VstarGameSDK.getInstance().paymentDefault(VstarHelper.getInstance().getActivity(),VstarHelper.getInstance().getPaymentParam(jsonData));
            } 
        });
	}
	// 第三方支付弹窗
    public static void paymentOther(final String jsonData) {
        Log.d("VstarHelper", "paymentOther " + jsonData);
              
        getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same flow as paymentDefault, but it goes to the SDK's other payment popup.
                VstarGameSDK.getInstance().paymentOther(VstarHelper.getInstance().getActivity(),VstarHelper.getInstance().getPaymentParam(jsonData));
            } 
        });
    }

    public static void getFacebookFriends() {
        Log.d("VstarHelper", "getFacebookFriends");

        VstarGameSDK.getInstance().getFacebookFriends(new FbFriendsCallback() {
            @Override
            public void onGetFriends(JSONArray friends) {
            }
        });
    }
    
    public static void shareToFacebook(final String shareLink, final String caption, final String description, final String pictureURL) {
        Log.d("VstarHelper", "shareToFacebook");
      
        getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four strings pass unchanged to the SDK's Facebook share, which runs on the
                // UI thread.
                VstarGameSDK.getInstance().shareToFb(shareLink, caption, description, pictureURL, new FbShareCallback() {

                    @Override
                    public void onShareFinish(Exception e, String postId) {
                    }

                    @Override
                    public void onShareCancel() {
                    }

                });
            }
        });

    }
    
    public static void facebookFriendsInvite() {
        Log.d("VstarHelper", "facebookFriendsInvite");
        
        getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread like the other SDK views.
                VstarGameSDK.getInstance().facebookFriendsInvite();
            }
        });
    }
    
    /**
     * Works like roleReport but also needs an integer roleBattle and uses the battle upload call.
     * It runs on the caller's thread and writes no log line.
     */
    public static void gameDataUpload(final String jsonData) {
        try{
            JSONObject jsonObj = new JSONObject(jsonData);
            String roleProfession = "profession";
            String serverId = jsonObj.getString("serverId");
            String serverName = jsonObj.getString("serverName");
            VstarHelper.getInstance().getUser().getUserid();
            String roleId = jsonObj.getString("roleId");
            String roleName = jsonObj.getString("roleName");
            int roleLevel = jsonObj.getInt("roleLevel");
            int roleBattle = jsonObj.getInt("roleBattle");
            
            VstarGameSDK.getInstance().battleDataUpload(roleProfession, serverId, serverName, roleId, roleName,roleLevel, roleBattle);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }
    
    public static void popCommunityView() {
        Log.d("VstarHelper", "popCommunityView");
        
        getInstance().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown on the UI thread.
                VstarGameSDK.getInstance().popCommunityView();
            }
        });
    }
    
    /**
     * Null until didLoginSuccess runs, and null again after didLogout.
     */
    public MobUser getUser() {
        return sdkUser;
    }
}
