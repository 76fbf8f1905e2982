package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;
import android.widget.TextView;

import com.mivorio.stubhost.StubHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PodcastListTest {
	static final String PKG = "com.mivorio.dev86290.app252062.";
	static final String URL = "http://podcast4511.example.com/episodes/episode";

	HttpServer server;
	Application app;
	AppHost host;
	AudioCacheService cache;
	Podcast4511 activity;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start(new File("stubs/content"), 0);
		StubHost.useAsProxy(server);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 100));
		app = RuntimeEnvironment.getApplication();
		host = new AppHost(app).bind(PKG + "audio.action.START", PKG + "audio.action.PLAY", PKG + "AudioCache.action.START");
		cache = (AudioCacheService) host.service(new Intent(PKG + "AudioCache.action.START"));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(PKG + "AudioCache.action.START")
				.setClass(app, AudioCacheService.class), new ComponentName(app, AudioCacheService.class), new ServiceBinder(cache));
		activity = Robolectric.buildActivity(Podcast4511.class).setup().get();
		host.settle();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	String row(int position) {
		ListView list = activity.getListView();
		android.view.View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(android.R.id.text1)).getText() + " | "
				+ ((TextView) view.findViewById(android.R.id.text2)).getText();
	}

	ContextMenuBuilder contextMenu(int position) {
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		activity.onCreateContextMenu(menu, activity.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
		return menu;
	}

	String entries(ContextMenuBuilder menu) {
		String titles = "";
		for (int i = 0; i < menu.size(); i++)
			titles += (i > 0 ? ", " : "") + menu.getItem(i).getTitle() + "#" + menu.getItem(i).getGroupId();
		return titles;
	}

	@Test
	public void explore() {
		Playlist pl = activity.playlist;
		System.out.println("cur " + pl.getCurrentIndex() + " svc same " + activity.isServicePlaylistCurrent());
		ContextMenuBuilder m = contextMenu(1);
		System.out.println("menu1 " + entries(m));
		activity.onContextItemSelected(m.findItem(1)); // group?
		host.settle();
		System.out.println("after: playing " + activity.audioService.isPlaying() + " " + row(1));
		System.out.println("menu1 " + entries(contextMenu(1)));
		com.actionbarsherlock.internal.view.menu.MenuBuilder om = new com.actionbarsherlock.internal.view.menu.MenuBuilder(activity);
		activity.onCreateOptionsMenu(om);
		activity.onPrepareOptionsMenu(om);
		String t = "";
		for (int i = 0; i < om.size(); i++) t += om.getItem(i).getTitle() + (om.getItem(i).isVisible() ? "" : "(hidden)") + ", ";
		System.out.println("options " + t);
	}

	@Test
	public void smoke() {
		System.out.println("count " + activity.getListAdapter().getCount());
		for (int i = 0; i < activity.getListAdapter().getCount(); i++) System.out.println(row(i));
		System.out.println("audio " + activity.audioService + " cache " + activity.audioCacheService);
	}
}
