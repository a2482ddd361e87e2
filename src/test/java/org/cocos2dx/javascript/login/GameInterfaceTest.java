/*
 * Drives each GameInterface call that the script makes and checks what reaches the stub SDK, the
 * ad stub, the log or the activity. The stub SDK keeps the last role and order in statics that
 * outlive a test. So after startApp each test starts with them cleared and sees only its own
 * calls.
 */
package org.cocos2dx.javascript.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import com.albetia.hotfix.AppTestBase;
import com.huosdk.gamesdk.HuoSdk;
import com.huosdk.gamesdk.model.CustomPayParam;
import com.huosdk.gamesdk.model.RoleInfo;
import com.pangolin.ad.VideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

public class GameInterfaceTest extends AppTestBase {
    /**
     * A complete pay request; badJsonOrMissingKeyReachesNothing breaks it by renaming vip.
     */
    private static final String PAY = "{\"productId\":\"p1\",\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"price\":6.5,"
            + "\"orderID\":\"o1\",\"extension\":\"ext\",\"serverId\":\"s1\",\"serverName\":\"One\",\"roleId\":\"r1\","
            + "\"roleName\":\"Hero\",\"roleLevel\":12,\"vip\":3}";

    private AppActivity activity;

    @Before
    public void start() {
        activity = startApp();
        HuoSdk.role = null;
        HuoSdk.order = null;
    }

    @Test
    public void initReachesSdk() {
        // Cleared first, so the check sees only this call's init.
        HuoSdk.initialized = false;
        GameInterface.init();
        assertTrue(HuoSdk.initialized);
    }

    @Test
    public void submitGameDataUploadsRoleAndLogoutDropsIt() {
        // The JSON keys differ from RoleInfo's: roleID must end up as role_id, roleLevel as
        // role_level, and so on.
        GameInterface.submitGameData("{\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverName\":\"One\",\"roleLevel\":12}");
        RoleInfo role = HuoSdk.role;
        assertEquals("r1", role.getRole_id());
        assertEquals("Hero", role.getRole_name());
        assertEquals("One", role.getServer_name());
        assertEquals(12, role.getRole_level());

        // The stub clears its role on logout, which shows the call reached the SDK.
        GameInterface.logout();
        assertNull(HuoSdk.role);
    }

    @Test
    public void payHandsOrderToSdkAndIsUnpaid() {
        GameInterface.pay(PAY);
        CustomPayParam order = HuoSdk.order;
        assertEquals("p1", order.getProduct_id());
        assertEquals("Gems", order.getProduct_name());
        assertEquals("60 gems", order.getProduct_desc());
        // 6.5 is exact as a float, so a delta of 0 holds.
        assertEquals(6.5f, order.getProduct_price(), 0);
        assertEquals("o1", order.getCp_order_id());
        assertEquals("ext", order.getExt());
        RoleInfo role = order.getRole();
        // The order carries its own RoleInfo, built from the same JSON.
        assertEquals("s1", role.getServer_id());
        assertEquals("One", role.getServer_name());
        assertEquals("r1", role.getRole_id());
        assertEquals("Hero", role.getRole_name());
        assertEquals(12, role.getRole_level());
        assertEquals(3, role.getRole_vip());
        // The stub SDK answers unpaid, and AppActivity logs that under the pay tag.
        assertEquals("paid:false", ShadowLog.getLogsForTag("pay").get(0).msg);
    }

    @Test
    public void badJsonOrMissingKeyReachesNothing() {
        // Each call has one flaw: bad JSON, no roleLevel, a JSON array, or vip renamed. None of
        // them may reach the SDK.
        GameInterface.submitGameData("{roleID");
        GameInterface.submitGameData("{\"roleID\":\"r1\",\"roleName\":\"Hero\",\"serverName\":\"One\"}");
        GameInterface.pay("[");
        GameInterface.pay(PAY.replace("\"vip\":3", "\"vipLevel\":3"));
        assertNull(HuoSdk.role);
        assertNull(HuoSdk.order);
    }

    @Test
    public void quitGameFinishesActivity() {
        GameInterface.quitGame();
        assertTrue(activity.isFinishing());
        // Robolectric only records the kill, so the test run goes on.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void videoReachesAdStandIn() {
        GameInterface.pangolinSDK_video();
        // The ad stub logs under its tag, so a log line shows the call arrived.
        assertFalse(ShadowLog.getLogsForTag(VideoAd.TAG).isEmpty());
    }

    @Test
    public void plainAnswers() {
        GameInterface.login();
        assertEquals("login", ShadowLog.getLogsForTag("login").get(0).msg);
        // 3 and 1.0.2 are this build's version code and name.
        assertEquals(3, GameInterface.appVersionCode());
        assertEquals("1.0.2", GameInterface.appVersionName());
        assertFalse(GameInterface.isGrayEnv());
    }

    @Test
    public void applyUpdateOpensAddress() {
        GameInterface.applyUpdate("https://example.com/new.apk");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/new.apk", intent.getDataString());
    }
}
