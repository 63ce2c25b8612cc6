package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua-Java bridge. There is no Lua VM: each call is logged under the
 * tag "Lua" so that what reaches Lua can be read.
 */
public class Cocos2dxLuaJavaBridge {
	public static void callLuaGlobalFunctionWithString(String name, String value) {
		Log.i("Lua", name + " " + value);
	}

	public static void callLuaFunctionWithString(int handle, String value) {
		Log.i("Lua", "call " + handle + " " + value);
	}

	public static void releaseLuaFunction(int handle) {
		Log.i("Lua", "release " + handle);
	}
}
