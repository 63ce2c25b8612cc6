package com.vstargame.sdks.facebook;

/** Stand-in for the publisher SDK's Facebook share callback. */
public interface FbShareCallback {
	void onShareFinish(Exception e, String postId);

	void onShareCancel();
}
