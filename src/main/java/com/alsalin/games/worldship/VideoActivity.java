/*
 * Plays a full-screen video whose URL arrives in the launching intent, with a tappable image in
 * the top-right corner that ends playback early. Both a tap on that image and the end of the video
 * go through finish, which stops playback once and closes the screen. Worldship starts this
 * activity with request code 1, so its onActivityResult sees the return.
 */
package com.alsalin.games.worldship;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.vstargame.zjdgsg.R;

public class VideoActivity extends Activity implements MediaPlayer.OnCompletionListener 
{
	/**
	 * Set in onCreate and cleared in finish.
	 */
	public static VideoActivity instance = null;
	private VideoView view = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// The title feature must be requested before setContentView at the end of onCreate, or
		// Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		view = new VideoView(this);
		view.setOnCompletionListener(this);
		// Requires the intent to carry an extras bundle holding a "url" string.
		String url = this.getIntent().getExtras().getString("url");
		view.setVideoURI(Uri.parse(url));
		String skip = this.getIntent().getExtras().getString("skip");
		view.start();
		
		RelativeLayout layout = new RelativeLayout(getBaseContext());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// With no vertical rule, the image sits at the top of the parent, so this puts it in the
		// top-right corner.
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView iv = new ImageView(getBaseContext());
		iv.setImageDrawable(getResources().getDrawable(R.raw.skip_btn));
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		iv.setScaleX(0.6f);
		iv.setScaleY(0.6f);
		iv.setX(-10);
		iv.setY(-10);
		// The video is added before the image so the image draws on top of it.
		layout.addView(view);
		layout.addView(iv, param);
		setContentView(layout);
	}

	@Override
	public void onCompletion(MediaPlayer mp) 
	{
		finish();
	}
	
	@Override
	public void finish() {
		// A null view marks an earlier finish, so repeat calls return here without calling
		// super.finish again.
		if (view == null) return;
		instance = null;
		view.stopPlayback();
		view.clearFocus();
		view = null;
		super.finish();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
