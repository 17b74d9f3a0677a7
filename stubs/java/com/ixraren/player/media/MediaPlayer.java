// Stand-in for the host player framework's player: an android.media.MediaPlayer whose events reach
// the listeners set on it, and which keeps the host's part of the player state.
package com.ixraren.player.media;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.ixraren.base.debug.Dumpable;
import com.ixraren.base.debug.Dumpper;

public class MediaPlayer extends android.media.MediaPlayer implements Dumpable {
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
	private String mState = "idle";
	private Object mDisplay;

	/**
	 * Android's own setter is never called here, so events from the Android player never reach
	 * these listeners; only the protected on* methods below call them.
	 */
	@Override
	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	@Override
	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	@Override
	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}

	@Override
	public void setOnInfoListener(OnInfoListener listener) {
		mOnInfoListener = listener;
	}

	@Override
	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	@Override
	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		mOnVideoSizeChangedListener = listener;
	}

	protected void onPrepared() {
		mState = "prepared";
		if (mOnPreparedListener != null) {
			mOnPreparedListener.onPrepared(this);
		}
	}

	protected void onCompletion() {
		mState = "completed";
		if (mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	protected void onError(int what, int extra) {
		mState = "error";
		if (mOnErrorListener == null || !mOnErrorListener.onError(this, what, extra)) {
			onCompletion();
		}
	}

	protected void onInfo(int what, int extra) {
		if (mOnInfoListener != null) {
			mOnInfoListener.onInfo(this, what, extra);
		}
	}

	protected void onSeekComplete() {
		if (mOnSeekCompleteListener != null) {
			mOnSeekCompleteListener.onSeekComplete(this);
		}
	}

	protected void onVideoSizeChanged(int width, int height) {
		if (mOnVideoSizeChangedListener != null) {
			mOnVideoSizeChangedListener.onVideoSizeChanged(this, width, height);
		}
	}

	/**
	 * These only record the state string; Android's start, pause, stop, reset and release, which
	 * drive playback and can throw IllegalStateException, never run.
	 */
	@Override
	public void start() {
		mState = "started";
	}

	@Override
	public void pause() {
		mState = "paused";
	}

	@Override
	public void stop() {
		mState = "stopped";
	}

	@Override
	public void reset() {
		mState = "idle";
	}

	@Override
	public void release() {
		mState = "released";
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mDisplay = sh;
	}

	@Override
	public void setSurface(Surface surface) {
		mDisplay = surface;
	}

	@Override
	public void dump(Dumpper dumpper) {
		dumpper.dump("state", mState);
		dumpper.dump("display", mDisplay);
	}
}
