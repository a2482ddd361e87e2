package com.huosdk.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.RoleInfo;

/**
 * Stand-in for the channel's game SDK (sign-in and billing), which is not rebuilt here: it keeps
 * what it is handed and never takes a payment.
 */
public class HuoSdk {
    private static final String TAG = "HuoSdk";

    public static boolean initialized;
    public static RoleInfo role;
    public static CustomPayParam order;

    public static void init(Activity activity) {
        initialized = true;
        Log.i(TAG, "init");
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        role = roleInfo;
    }

    /**
     * Keeps the order and always answers unpaid.
     */
    public static boolean pay(Activity activity, CustomPayParam param) {
        order = param;
        Log.i(TAG, "pay " + param.getCp_order_id() + ": unpaid");
        return false;
    }

    public static void logout() {
        role = null;
        Log.i(TAG, "logout");
    }
}
