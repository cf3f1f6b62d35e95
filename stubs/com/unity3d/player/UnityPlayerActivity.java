// Stand-in for Unity's activity (the engine is not rebuilt here): a plain Activity with no player view.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {

	/**
	 * Back belongs to the game: the activity does not finish here, and a subclass decides.
	 */
	@Override
	public void onBackPressed() {
	}
}
