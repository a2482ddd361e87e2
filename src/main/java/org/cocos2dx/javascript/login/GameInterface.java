/*
 * Static methods that log and forward to AppActivity or AppUtils, parsing a JSON argument where
 * one is taken. If a key is missing or has the wrong type, a JSONException is printed and the call
 * is dropped, so no role upload or pay request is made.
 */
package org.cocos2dx.javascript.login;

import android.util.Log;

import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.RoleInfo;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameInterface {
    public static void init() {
        Log.i("初始化", "初始化");
        AppActivity.sdkInit();
    }

    /**
     * This only logs; no login step runs here.
     */
    public static void login() {
        Log.i("login", "login");
    }

    /**
     * Expects the keys roleID, roleName, serverName and an int roleLevel. Server id is not set
     * here, unlike in pay.
     */
    public static void submitGameData(String roleInfoJson) {
        Log.i("roleInfo", "roleInfo" + roleInfoJson);
        try {
            RoleInfo roleInfo = new RoleInfo();
            JSONObject jb = new JSONObject(roleInfoJson);
            roleInfo.setRole_id(jb.getString("roleID"));
            roleInfo.setRole_name(jb.getString("roleName"));
            roleInfo.setServer_name(jb.getString("serverName"));
            roleInfo.setRole_level(jb.getInt("roleLevel"));
            AppActivity.uploadRoleInfo(roleInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys must match exactly; the role id key here is roleId, while submitGameData reads roleID.
     * price is read as a double and narrowed to float, so 6.0 stays 6.0, but values that need more
     * precision are rounded.
     */
    public static void pay(String payInfo) {
        Log.i("payInfo", "payInfo" + payInfo);
        try {
            CustomPayParam param = new CustomPayParam();
            JSONObject jb = new JSONObject(payInfo);
            param.setProduct_id(jb.getString("productId"));
            param.setProduct_name(jb.getString("productName"));
            param.setProduct_desc(jb.getString("productDesc"));
            param.setProduct_price((float) jb.getDouble("price"));
            param.setCp_order_id(jb.getString("orderID"));
            param.setExt(jb.getString("extension"));
            // Role details travel inside the pay parameter, set through setRole below.
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setServer_id(jb.getString("serverId"));
            roleInfo.setServer_name(jb.getString("serverName"));
            roleInfo.setRole_id(jb.getString("roleId"));
            roleInfo.setRole_name(jb.getString("roleName"));
            roleInfo.setRole_level(jb.getInt("roleLevel"));
            roleInfo.setRole_vip(jb.getInt("vip"));
            param.setRole(roleInfo);

            AppActivity.openPay(param);//支付接口
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void pangolinSDK_video() {
        Log.i("pangolinSDK_video", "pangolinSDK_video");
        AppActivity.showAD();
    }

    public static void quitGame() {
        Log.i("quitGame", "quitGame");
        AppActivity.quitGame();
    }

    public static void logout() {
        Log.i("logout", "logout");
        AppActivity.logout();
    }

    public static int appVersionCode() {
        return AppActivity.appGetVersionCode();
    }

    public static String appVersionName() {
        return AppActivity.appGetVersionName();
    }

    public static void applyUpdate(String url) {
        Log.i("安装了", "安装了");
        AppActivity.applyUpdate(url);
    }

    /**
     * Always returns false.
     */
    public static boolean isGrayEnv() {//是否是灰度环境
        return false;
    }

    /**
     * Always reports true, whatever happens while storing the flag through AppUtils.
     */
    public static boolean setHotfixTest(boolean isHotfix) {
        AppUtils.setHotfixStatus(AppActivity.app, isHotfix);
        return true;
    }

    public static boolean isHotfixTest() {
        return AppUtils.getHotfixStatus(AppActivity.app);
    }
}
