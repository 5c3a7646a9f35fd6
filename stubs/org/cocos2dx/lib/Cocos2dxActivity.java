/*
 * Stand-in for the Cocos2d-x engine's Java activity (org.cocos2dx.lib), which is not rebuilt here.
 * It only shows the game's GL view and hands tasks to the GL side; the engine itself is native.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private Cocos2dxGLSurfaceView mGLSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGLSurfaceView = onCreateView();
		setContentView(mGLSurfaceView);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/** Hands the task to the GL side, as the engine does for calls into native code. */
	public void runOnGLThread(Runnable task) {
		mGLSurfaceView.queueEvent(task);
	}
}
