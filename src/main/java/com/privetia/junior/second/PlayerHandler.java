/*
 * Plays one audio file at a time for the lesson screen. changePlaySource releases any previous
 * player and prepares the new file synchronously; isPrepared gates every other method, so a
 * missing or unplayable file makes them all do nothing. While playing, progressRunnable reposts
 * itself on the caller's handler with the current position. Completion stops those reports.
 * Callers end with destory to free the player.
 */
package com.privetia.junior.second;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;

import com.privetia.junior.common.Constant;

import java.io.File;

/**
 * 播放课文音频。播放中每隔一段时间向界面发送 MSG_MEDIA_CUR（obj 为当前位置，Integer），
 * 播放一遍结束时发送 MSG_MEDIA_COMPLETE。没有音频文件（只有文本）时各方法什么也不做。
 */
public class PlayerHandler {
	// 播放进度的发送间隔（毫秒）
	private static final int PROGRESS_INTERVAL = 250;

	private Handler mHandler;
	private MediaPlayer mediaPlayer;
	private boolean isPrepared;
	private boolean isLoop;

	/**
	 * Stops rescheduling itself as soon as playback is no longer running, so pausing or finishing
	 * ends the chain.
	 */
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				mHandler.obtainMessage(Constant.MSG_MEDIA_CUR,
						Integer.valueOf(mediaPlayer.getCurrentPosition())).sendToTarget();
				mHandler.postDelayed(this, PROGRESS_INTERVAL);
			}
		}
	};

	public PlayerHandler(Activity activity, Handler handler) {
		this.mHandler = handler;
		// 音量键调节媒体音量
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	/** 准备播放文件；文件不存在（只有文本）时不做任何事 **/
	public void initData(String path, boolean loop) {
		this.isLoop = loop;
		// The loop flag is stored first because changePlaySource applies it to the new player.
		changePlaySource(path);
	}

	/** 换一个播放文件，准备好后停在开头 **/
	public void changePlaySource(String path) {
		// Progress reports are stopped before release so the runnable never reads a released
		// player.
		stopProgress();
		release();
		if (path == null || !new File(path).exists()) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(path);
			// When looping is on, MediaPlayer does not call the completion listener, so
			// MSG_MEDIA_COMPLETE is sent only for non-looping playback.
			mediaPlayer.setLooping(isLoop);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopProgress();
					mHandler.sendEmptyMessage(Constant.MSG_MEDIA_COMPLETE);
				}
			});
			// Prepares synchronously on the calling thread, so the file is ready when this
			// returns.
			mediaPlayer.prepare();
			isPrepared = true;
		} catch (Exception e) {
			// 文件无法播放：当作没有音频
			e.printStackTrace();
			// Clears isPrepared and drops the player, leaving the same state as when there is no
			// file.
			release();
		}
	}

	public void play() {
		// Does nothing when unprepared or already playing.
		if (!isPrepared || mediaPlayer.isPlaying()) {
			return;
		}
		mediaPlayer.start();
		startProgress();
	}

	public void pause() {
		stopProgress();
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/** 从指定位置（毫秒）开始播放 **/
	public void clickItemPlay(int msec) {
		if (!isPrepared) {
			return;
		}
		// If already playing, play returns early and playback simply continues from the new
		// position.
		mediaPlayer.seekTo(msec);
		play();
	}

	public void setLoop(boolean loop) {
		this.isLoop = loop;
		if (isPrepared) {
			// Applies at once to a prepared player; otherwise it takes effect at the next
			// changePlaySource.
			mediaPlayer.setLooping(loop);
		}
	}

	/** 音频总时长（毫秒），未准备好时为 0 **/
	public int getMediaPlayerDuration() {
		if (!isPrepared) {
			return 0;
		}
		return mediaPlayer.getDuration();
	}

	public void destory() {
		stopProgress();
		release();
	}

	private boolean isPlaying() {
		return isPrepared && mediaPlayer.isPlaying();
	}

	private void startProgress() {
		// Removing before posting keeps exactly one progress chain running even when play is
		// called again.
		mHandler.removeCallbacks(progressRunnable);
		mHandler.post(progressRunnable);
	}

	private void stopProgress() {
		mHandler.removeCallbacks(progressRunnable);
	}

	private void release() {
		// The flag is cleared first so isPlaying and the other guards see an unprepared player.
		isPrepared = false;
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
