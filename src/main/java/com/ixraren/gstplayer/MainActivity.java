/*
 * Test screen that drives a GstMediaPlayer from six buttons drawn over a SurfaceView. onCreate
 * wires the buttons, takes the media URL from the launching intent's data if present, and starts a
 * Plugin. Prepare builds a fresh player through the factory and starts async preparation, and the
 * other buttons forward to whichever player is current. Release drops the player, so a new Prepare
 * is needed before the other buttons act again.
 */
package com.ixraren.gstplayer;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.ixraren.base.debug.Dumpper;
import com.ixraren.gstplayer.rule.RuleManager;
import com.ixraren.gstplayerlib.jni.JNIRegistry;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;

public class MainActivity extends Activity implements View.OnClickListener
{
	private static final String TAG = "MainActivity";
	private GstMediaPlayer player;
	/**
	 * Default media address, used only when the launching intent carries no data URI.
	 */
	private String mUrl = "http://203.0.113.53/ppbox2/movies/mp4/yu.mp4?";

	Button mBtnPrepare, mBtnStart, mBtnPause, mBtnStop, mBtnReset, mBtnRelease;
	SurfaceView mSurfaceView;
	JNIRegistry mRegistry;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_main);
		findViews();
		if (getIntent().getData() != null)
			mUrl = getIntent().getDataString();
		new Plugin().start(this);
		Log.d(TAG, "onCreate: " + getBoard());
	}


	private void findViews()
	{
		mSurfaceView = (SurfaceView) findViewById(R.id.surface);
		mBtnPrepare = (Button) findViewById(R.id.prepare);
		mBtnStart = (Button) findViewById(R.id.start);
		mBtnPause = (Button) findViewById(R.id.pause);
		mBtnStop = (Button) findViewById(R.id.stop);
		mBtnReset = (Button) findViewById(R.id.reset);
		mBtnRelease = (Button) findViewById(R.id.release);
		
		mBtnPrepare.setOnClickListener(this);
		mBtnStart.setOnClickListener(this);
		mBtnPause.setOnClickListener(this);
		mBtnStop.setOnClickListener(this);
		mBtnReset.setOnClickListener(this);
		mBtnRelease.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v)
	{ 
		if (v == mBtnPrepare) {
			// startLocal runs before create, so the factory is set up before it hands out a
			// player.
			GstMediaPlayer.Factory factory = new GstMediaPlayer.Factory(this);
			factory.startLocal();
			player = (GstMediaPlayer) factory.create();
			// The surface and data source are attached before prepareAsync, because preparation
			// needs both in place.
			player.setDisplay(mSurfaceView.getHolder());
			try {
				player.setDataSource(this, Uri.parse(mUrl));
			} catch (IOException e) {
				Log.e(TAG, "setDataSource", e);
			}
			player.prepareAsync();
		} else if (player == null) {
			Log.d(TAG, "onClick: no player");
		} else if (v == mBtnStart) {
			player.start();
		} else if (v == mBtnPause) {
			player.pause();
		} else if (v == mBtnStop) {
			player.stop();
		} else if (v == mBtnReset) {
			player.reset();
		} else if (v == mBtnRelease) {
			player.release();
			// Clearing the field routes later non-Prepare clicks to the "no player" branch instead
			// of the released instance.
			player = null;
		}
	}

	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer,
			String[] args)
	{
		// With no arguments, the Activity's default dump runs. With any arguments, the dump goes
		// to the rule manager instead.
		if (args.length == 0) {
			super.dump(prefix, fd, writer, args);
		} else {
			RuleManager.getInstance().dump(new Dumpper(fd, writer, args));
		}
		Log.d(TAG, "dump: " + System.getenv().toString());
	}
	public String getBoard(){
		return Build.BOARD; 
		
	}
}
