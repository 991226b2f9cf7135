package com.zalvora.xyuanw.adapter;

/**
 * 正在播放的语音 (同一时间只播一条): ChatActivity 按下录音时用 currentPlayListener.stopPlayVoice() 停止它
 */
public class VoicePlayClickListener {

	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;

	public void stopPlayVoice() {
		isPlaying = false;
		currentPlayListener = null;
	}
}
