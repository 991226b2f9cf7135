package com.zalvora.xyuanw.adapter;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/**
 * 点击播放一条语音 (本地文件). 同一时间只播一条: 正在播放的那个监听器记在 currentPlayListener,
 * 录音前等场合可用它的 stopPlayVoice() 停止播放. 再点正在播放的那条即停止.
 */
public class VoicePlayClickListener implements View.OnClickListener {

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	private final String filePath;
	private MediaPlayer mediaPlayer;

	public VoicePlayClickListener(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void onClick(View v) {
		if (isPlaying) {
			boolean same = currentPlayListener == this;
			currentPlayListener.stopPlayVoice();
			if (same) {
				return;
			}
		}
		if (!new File(filePath).isFile()) {
			Toast.makeText(v.getContext(), "语音文件不存在", Toast.LENGTH_SHORT).show();
			return;
		}
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			mediaPlayer.prepare();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlayVoice();
				}
			});
			isPlaying = true;
			currentPlayListener = this;
			mediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopPlayVoice();
		}
	}

	public void stopPlayVoice() {
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(null);
			if (isPlaying && currentPlayListener == this) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (currentPlayListener == this) {
			isPlaying = false;
			currentPlayListener = null;
		}
	}
}
