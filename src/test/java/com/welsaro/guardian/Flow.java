package com.welsaro.guardian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Test helper: does the Android system's part for the app under Robolectric - starting the
 * activities and services the app asks for, and waiting on the main looper for replies.
 */
public class Flow {

	/** Starts the replacement backend and chat server (stubs/server) on this machine. */
	public static void startServers() {
		server.BackendServer.start();
		server.ChatServer.start();
	}

	/** Idles the main looper until cond holds, for at most 15 s. */
	public static boolean waitFor(Callable<Boolean> cond) {
		try {
			for (int i = 0; i < 300; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				if (Boolean.TRUE.equals(cond.call())) {
					return true;
				}
				Thread.sleep(50);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return false;
	}

	/** Starts the app's LAUNCHER activity from the manifest, as the home screen does. */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	/** Starts the activity the app last asked for, as Android would, and returns it. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	/** Runs every service start the app has asked for; returns the last service started. */
	public static Service runServices() {
		Service service = null;
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			service = Robolectric.buildService(classOf(intent), intent).create().get();
			service.onStartCommand(intent, 0, 1);
		}
		return service;
	}

	@SuppressWarnings("unchecked")
	static <T> Class<T> classOf(Intent intent) {
		try {
			if (intent.getComponent() != null) {
				return (Class<T>) Class.forName(intent.getComponent().getClassName());
			}
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
			return (Class<T>) Class.forName(info.serviceInfo.name);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
