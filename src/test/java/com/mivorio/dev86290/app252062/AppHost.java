package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;

import com.mivorio.stubhost.StubHost;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The platform's part under Robolectric, for tests and the start command: each service intent the app
 * starts or binds reaches one instance of the service class the manifest resolves it to.
 */
final class AppHost {
	private final Application app;
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private int startId;
	private HttpServer server;

	AppHost(Application app) {
		this.app = app;
	}

	/**
	 * The app's surroundings: stubs/content served through the stub host as the http proxy, storage mounted,
	 * and the cache and audio services bound (the cache first: AudioService binds it when it is created).
	 */
	static AppHost start(Application app) throws IOException {
		AppHost host = new AppHost(app);
		host.server = StubHost.start(new File("stubs/content"), 0);
		StubHost.useAsProxy(host.server);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String pkg = "com.mivorio.dev86290.app252062.";
		return host.bind(pkg + "AudioCache.action.START", pkg + "audio.action.START", pkg + "audio.action.PLAY");
	}

	void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Binding with any of these actions, by action or by class, connects to the service that handles it. */
	AppHost bind(String... actions) {
		for (String action : actions) {
			Intent intent = new Intent(action);
			Service service = service(intent);
			ComponentName name = new ComponentName(app, service.getClass());
			IBinder binder = service.onBind(intent);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, binder);
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(intent).setComponent(name), name, binder);
		}
		return this;
	}

	Service service(Intent intent) {
		return controller(intent).get();
	}

	@SuppressWarnings("unchecked")
	private ServiceController<? extends Service> controller(Intent intent) {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null)
				throw new IllegalStateException("no service for " + intent);
			name = info.serviceInfo.name;
		}
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			try {
				controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			services.put(name, controller);
		}
		return controller;
	}

	/**
	 * Runs the main looper, moving its paused clock, until the condition holds (background threads report
	 * through it); fails after about ten seconds.
	 */
	static void until(BooleanSupplier condition) {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands every started intent to its service until none is left, running the main looper between. */
	AppHost settle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
			ServiceController<? extends Service> controller = controller(intent);
			controller.withIntent(intent).startCommand(0, ++startId);
			if (controller.get() instanceof IntentService)
				shadowOf((Looper) ReflectionHelpers.getField(controller.get(), "mServiceLooper")).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return this;
	}
}
