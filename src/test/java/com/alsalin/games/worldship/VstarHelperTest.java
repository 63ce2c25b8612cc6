/*
 * Checks that VstarHelper's static calls reach the SDK and Lua with the expected arguments, read
 * back from the "VstarGameSDK" and "Lua" log lines. Before each test, signIn launches the game,
 * signs in with Lua handles 7 for login and 8 for logout, and clears the log, so each test sees
 * only its own lines.
 */
package com.alsalin.games.worldship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vstargame.account.po.MobUser;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class VstarHelperTest extends GameTest {
	/**
	 * JSON members shared by the report and payment bodies. Tests wrap them in braces with their
	 * own extra fields.
	 */
	private static final String ROLE = "\"serverId\":\"s1\",\"serverName\":\"Orion\",\"roleId\":\"r9\",\"roleName\":\"Ada\"";

	@Before
	public void signIn() {
		launch();
		VstarHelper.sdkLogin(7, 8);
		ShadowLog.clear();
	}

	@Test
	public void initHandsClientIdAndProducts() {
		// initPayment is logged during launch, and signIn has already cleared that line, so the
		// game is launched again to log it afresh.
		launch();
		assertTrue(logs("VstarGameSDK").contains("initPayment [com.vst.zjdg_a, com.vst.zjdg_b, com.vst.zjdg_c, "
				+ "com.vst.zjdg_d, com.vst.zjdg_e, com.vst.zjdg_f, com.vst.zjdg_g]"));
	}

	@Test
	public void loginReachesLuaOnce() throws Exception {
		// popLoginView answers at once with a guest user. Handle 5 gets "call 5 " followed by JSON
		// with uid and token, and is then released. After that, the stored login handle reads 0.
		VstarHelper.sdkLogin(5, 6);
		MobUser user = VstarHelper.getInstance().getUser();
		String call = logs("Lua").get(0);
		assertTrue(call.startsWith("call 5 "));
		JSONObject obj = new JSONObject(call.substring("call 5 ".length()));
		assertEquals(user.getUserid(), obj.getString("uid"));
		assertEquals(user.getToken(), obj.getString("token"));
		assertEquals(Arrays.asList(call, "release 5"), logs("Lua"));
		assertEquals(0, VstarHelper.getInstance().getLoginLuaCallback());
	}

	@Test
	public void logoutReachesLuaOnce() {
		VstarHelper.sdkLogout();
		// Logout calls handle 8 with an empty string, which logs as "call 8 " with a trailing
		// space. The handle is then released and the stored value reset to 0.
		assertEquals(Arrays.asList("call 8 ", "release 8"), logs("Lua"));
		assertNull(VstarHelper.getInstance().getUser());
		assertEquals(0, VstarHelper.getInstance().getLogoutLuaCallback());
	}

	@Test
	public void roleAndBattleReportsSkipBadJson() {
		// A roleLevel of "high" is not an int, and the second upload lacks roleBattle. Only the
		// first report and the first upload log anything.
		VstarHelper.roleReport("{" + ROLE + ",\"roleLevel\":12}");
		VstarHelper.roleReport("{" + ROLE + ",\"roleLevel\":\"high\"}");
		VstarHelper.gameDataUpload("{" + ROLE + ",\"roleLevel\":12,\"roleBattle\":3400}");
		VstarHelper.gameDataUpload("{" + ROLE + ",\"roleLevel\":12}");
		assertEquals(Arrays.asList("roleReport profession s1 Orion r9 Ada 12",
				"battleDataUpload profession s1 Orion r9 Ada 12 3400"), logs("VstarGameSDK"));
	}

	@Test
	public void paymentsGetTheParamsOrNull() {
		String uid = VstarHelper.getInstance().getUser().getUserid();
		String pay = "{" + ROLE + ",\"productId\":\"com.vst.zjdg_b\",\"itemName\":\"Crystals\",\"itemSale\":4.99,\"ext\":\"x1\"}";
		VstarHelper.paymentDefault(pay);
		VstarHelper.paymentOther(pay);
		VstarHelper.paymentOther("{" + ROLE + "}");
		// Argument order: server, the signed-in uid as account, role, product, item name, amount
		// as a float (4.99), USD, ext. A body without the product fields yields a null parameter,
		// which logs as "null".
		String param = "s1 Orion " + uid + " r9 Ada com.vst.zjdg_b Crystals 4.99 USD x1";
		assertEquals(Arrays.asList("paymentDefault " + param, "paymentOther " + param, "paymentOther null"),
				logs("VstarGameSDK"));
	}

	@Test
	public void facebookCallsReachTheSdk() {
		VstarHelper.getFacebookFriends();
		VstarHelper.shareToFacebook("http://example.com/s", "Caption", "About", "http://example.com/p.png");
		VstarHelper.facebookFriendsInvite();
		assertEquals(Arrays.asList("getFacebookFriends",
				"shareToFb http://example.com/s Caption About http://example.com/p.png", "facebookFriendsInvite"),
				logs("VstarGameSDK"));
	}

	@Test
	public void communityViewOpens() {
		VstarHelper.popCommunityView();
		assertEquals(Arrays.asList("popCommunityView"), logs("VstarGameSDK"));
	}
}
