// Stand-in for the cocos2d-x engine's activity: only the members MainActivity uses. The engine, its GL
// view and renderer are not rebuilt; the content is the loading image alone.
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ImageView;

import java.util.HashMap;

public class Cocos2dxActivity extends Activity {
	public ImageView mBackgroundView;
	// A sound file's name to its raw resource id, for the game's audio.
	public HashMap<String, Integer> mResourceMap = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBackgroundView = new ImageView(this);
		setContentView(mBackgroundView);
	}

	public void showExitDialog(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton("Quit", (dialog, which) -> finish())
				.setNegativeButton("Cancel", null).show();
	}
}
