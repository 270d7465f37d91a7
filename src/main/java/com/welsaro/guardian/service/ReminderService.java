/*
 * On its first start, loops a ring tone chosen by a name stored in preferences, until the service
 * is destroyed and the player is released.
 */
package com.welsaro.guardian.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;

import com.welsaro.guardian.R;
import com.welsaro.guardian.util.Logger;
import com.welsaro.guardian.util.MySharedPrefs;

/**
 * 心电报警提醒: 循环播放设置中保存的心电报警铃音，直到服务停止
 */
public class ReminderService extends Service {

	private MediaPlayer mPlayer;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Later starts while a player exists do nothing, so repeated starts do not stack sounds.
		if (mPlayer == null) {
			try {
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(this, getRingUri(MySharedPrefs.readString(this, "application", "ecg_ring")));
				mPlayer.setLooping(true);
				mPlayer.prepare();
				mPlayer.start();
			} catch (Exception e) {
				Logger.e("ReminderService", "play ring failed: " + e);
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * 铃音名对应的资源: 开场(默认)、信号灯、钟声
	 */
	public Uri getRingUri(String name) {
		// Unknown or missing names fall back to the opening ring.
		int id = R.raw.ring_open;
		if ("信号灯".equals(name)) {
			id = R.raw.ring_signal;
		} else if ("钟声".equals(name)) {
			id = R.raw.ring_bell;
		}
		// An android.resource URI built from the package name and the resource id.
		return Uri.parse("android.resource://" + getPackageName() + "/" + id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
