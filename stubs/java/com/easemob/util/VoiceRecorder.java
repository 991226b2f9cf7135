// Stand-in for the EaseMob IM SDK (no registry serves it): records a voice message to an AMR file.
package com.easemob.util;

import java.io.File;
import java.io.IOException;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

/**
 * While recording, the handler gets a message every 100 ms whose what is the sound level, 0..13.
 * stopRecoding returns the length in seconds, 0 when too short (the file is then deleted) and -1011 when the
 * microphone could not be started (no permission).
 */
public class VoiceRecorder {

	private static final int NO_PERMISSION = -1011;

	private final Handler handler;
	private MediaRecorder recorder;
	private File file;
	private boolean recording;
	private boolean microphoneFailed;
	private long startTime;

	public VoiceRecorder(Handler handler) {
		this.handler = handler;
	}

	/** Starts recording into a new file for toUser and returns its path. */
	public synchronized String startRecording(String appKey, String toUser, Context context) {
		discardRecording();
		file = new File(PathUtil.getInstance().getVoicePath(), toUser + System.currentTimeMillis() + ".amr");
		recorder = new MediaRecorder();
		try {
			file.createNewFile();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setAudioChannels(1);
			recorder.setAudioSamplingRate(8000);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
		} catch (IOException e) {
			recorder.release();
			recorder = null;
			throw new IllegalStateException("cannot record to " + file, e);
		}
		try {
			recorder.start();
			microphoneFailed = false;
		} catch (RuntimeException e) {
			microphoneFailed = true;
		}
		recording = true;
		startTime = SystemClock.elapsedRealtime();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (sendLevel()) {
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}).start();
		return file.getAbsolutePath();
	}

	public synchronized int stopRecoding() {
		if (!recording) {
			return 0;
		}
		boolean stopped = stopRecorder();
		if (microphoneFailed) {
			file.delete();
			return NO_PERMISSION;
		}
		int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
		if (!stopped || seconds == 0) {
			file.delete();
			return 0;
		}
		return seconds;
	}

	public synchronized void discardRecording() {
		if (recording) {
			stopRecorder();
			file.delete();
		}
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	/** Called only after stopRecoding returned a length, so a file was started. */
	public synchronized String getVoiceFilePath() {
		return file.getAbsolutePath();
	}

	/** Stops and releases the recorder; false if it had recorded nothing usable. */
	private boolean stopRecorder() {
		recording = false;
		boolean stopped = true;
		try {
			if (!microphoneFailed) {
				recorder.stop();
			}
		} catch (RuntimeException e) {
			stopped = false;
		}
		recorder.release();
		recorder = null;
		return stopped;
	}

	private synchronized boolean sendLevel() {
		if (!recording) {
			return false;
		}
		int level = microphoneFailed ? 0 : recorder.getMaxAmplitude() * 13 / 0x7FFF;
		handler.sendEmptyMessage(Math.max(0, Math.min(13, level)));
		return true;
	}
}
