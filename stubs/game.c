/* Stand-in for the Cocos2d-x engine's native library libgame.so (engine and Lua game), which is
 * not rebuilt here. Empty: it only lets Worldship's System.loadLibrary("game") succeed. */
