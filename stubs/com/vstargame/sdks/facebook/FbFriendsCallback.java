package com.vstargame.sdks.facebook;

import org.json.JSONArray;

/** Stand-in for the publisher SDK's Facebook friend list callback. */
public interface FbFriendsCallback {
	void onGetFriends(JSONArray friends);
}
