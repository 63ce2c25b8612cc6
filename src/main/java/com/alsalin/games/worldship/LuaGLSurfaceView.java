/*
 * Subclass of the engine's GL view that adds nothing beyond passing the context to its
 * constructor.
 */
package com.alsalin.games.worldship;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * Game view returned by Worldship.onCreateGLSurfaceView.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
