package com.vstargame.payment;

import com.vstargame.define.GPOrder;

/** Stand-in for the publisher SDK's billing listener. */
public interface VstarGameIABListener {
	void setupHelperFailed();

	void paymentSuccess(GPOrder order);

	void paymentStart(String productId);

	void paymentFailed(String error);

	void otherPaymentFinish();

	void onPayType(int type);
}
