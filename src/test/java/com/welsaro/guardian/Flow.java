package com.welsaro.guardian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.welsaro.guardian.base.BaseActivity;
import com.welsaro.guardian.net.ServerRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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

	/**
	 * Logs the seed guardian in through LoginActivity as a user does (servers started first) and
	 * returns the screen reached, MainUI.
	 */
	public static Activity login() {
		newProcess();
		startServers();
		final Activity login = Robolectric.buildActivity(com.welsaro.guardian.ui.LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(R.id.et_userNum)).setText("13800138000");
		((android.widget.EditText) login.findViewById(R.id.et_userPwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		return next();
	}

	/**
	 * Robolectric gives each test a new application but keeps static state: drop the screens
	 * registered by earlier tests, as a new process would have none.
	 */
	public static void newProcess() {
		try {
			Field listeners = BaseActivity.class.getDeclaredField("mListeners");
			listeners.setAccessible(true);
			((Map<?, ?>) listeners.get(null)).clear();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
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

	/**
	 * Waits until no request of the app's HTTP client is running and the main looper is idle, so
	 * that no reply of this test reaches the next one (the main looper outlives a test).
	 */
	@SuppressWarnings("unchecked")
	public static void settle() {
		waitFor(() -> {
			Field f = ServerRequest.class.getDeclaredField("client");
			f.setAccessible(true);
			AsyncHttpClient client = (AsyncHttpClient) f.get(null);
			Field m = AsyncHttpClient.class.getDeclaredField("requestMap");
			m.setAccessible(true);
			for (List<RequestHandle> handles : ((Map<?, List<RequestHandle>>) m.get(client)).values()) {
				synchronized (handles) {
					for (RequestHandle h : handles) {
						if (!h.isFinished()) {
							return false;
						}
					}
				}
			}
			return ((ThreadPoolExecutor) client.getThreadPool()).getActiveCount() == 0
					&& shadowOf(Looper.getMainLooper()).isIdle();
		});
	}

	/** Starts the app's LAUNCHER activity from the manifest, as the home screen does. */
	public static Activity launch() {
		newProcess();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	/**
	 * The intent a ward's details screen opens an area with (its six String extras), for the seed
	 * ward 101 (爸爸) or 102 (妈妈).
	 */
	public static Intent wardIntent(Class<? extends Activity> screen, String userId) {
		boolean dad = userId.equals("101");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		i.putExtra("userId", userId);
		i.putExtra("guardianBindId", dad ? "1" : "2");
		i.putExtra("remark", dad ? "爸爸" : "妈妈");
		i.putExtra("userPhone", "13900000" + userId);
		i.putExtra("userTrueName", dad ? "张建国" : "李秀兰");
		i.putExtra("headImage", "");
		return i;
	}

	/** Starts the activity the app last asked for, as Android would, and returns it. */
	public static Activity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return Robolectric.buildActivity(classOf(intent), intent).setup().get();
	}

	private static final Map<Class<?>, Service> running = new HashMap<Class<?>, Service>();
	private static Object runningApp;

	/**
	 * Does the system's part for services: stops those the app stopped, then hands each start the
	 * app asked for to the running instance of its class, creating it first if needed. Returns the
	 * last service started.
	 */
	public static Service runServices() {
		if (runningApp != RuntimeEnvironment.getApplication()) {
			running.clear();
			runningApp = RuntimeEnvironment.getApplication();
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
			Service stopped = running.remove(classOf(intent));
			if (stopped != null) {
				stopped.onDestroy();
			}
		}
		Service service = null;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			service = running.get(classOf(intent));
			if (service == null) {
				service = Robolectric.buildService(classOf(intent), intent).create().get();
				running.put(service.getClass(), service);
			}
			service.onStartCommand(intent, 0, 1);
		}
		return service;
	}

	/** The text a TextView under root shows. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@SuppressWarnings("unchecked")
	public static <T> Class<T> classOf(Intent intent) {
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
