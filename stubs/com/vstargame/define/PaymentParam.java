package com.vstargame.define;

/** Stand-in for the publisher SDK's payment request; the SDK stand-in logs it as text. */
public class PaymentParam {
	private final String text;

	public PaymentParam(String serverId, String serverName, String account, String roleId, String roleName,
			String productId, String productDescription, float amount, String currency, String extra) {
		text = serverId + " " + serverName + " " + account + " " + roleId + " " + roleName + " " + productId
				+ " " + productDescription + " " + amount + " " + currency + " " + extra;
	}

	@Override
	public String toString() {
		return text;
	}
}
