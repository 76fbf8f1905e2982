/*
 * Exercises the photo feed screens end to end. serve() writes a PNG and an RSS feed under a
 * host-named directory in a temporary folder, starts the stub host on that folder and sets it as
 * the app's proxy; stop() undoes both. Most tests start Flickr3222, wait through loaded() until
 * the grid shows the expected cells, then drive taps, menu items and long presses and check the
 * started intents, the wallpaper and the saved file. The last two tests call
 * RSSActivityBase.parseFeed directly on XML built by feed() and item(), with no server involved.
 */
package com.mivorio.dev86290.app252062;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.mivorio.stubhost.StubHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

/** The photo feed against the stub host serving a folder the test fills, which the app reaches as its HTTP proxy. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFeedTest {
	/**
	 * Every link and image URL that item() builds uses this host, and put() files each path under
	 * a directory of the same name.
	 */
	private static final String HOST = "http://photos.example.com";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Stopped in stop(), and stopped earlier by unreachableFeedShowsMessage to make the feed fail.
	 */
	private HttpServer server;
	/**
	 * The fixture photo's bytes, written for every image path so photoSetsWallpaperAndSaves can
	 * compare the saved file against them.
	 */
	private byte[] png;

	@Before
	public void serve() throws Exception {
		// The relative path is resolved against the working directory the tests run in.
		png = Files.readAllBytes(new File("stubs/content/photos.example.com/photos/photo1.png").toPath());
		put("/p/a.png", png);
		put("/p/a_t.png", png);
		put("/p/b.png", png);
		// Two items, Alpha and Beta, so the tests that load this feed wait for 2 grid cells.
		put("/feeds/Flickr3222.rss", feed(item("Alpha", "a"), item("Beta", "b")));
		server = StubHost.start(folder.getRoot(), 0);
		StubHost.useAsProxy(server);
	}

	@After
	public void stop() {
		// Clearing the standard JVM proxy properties stops later tests' URL connections from being
		// routed to a proxy named here.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/**
	 * Creates any missing parent directories, and Files.write truncates an existing file, which is
	 * how refreshReloadsChangedFeed replaces the feed between loads.
	 */
	private void put(String path, byte[] data) throws Exception {
		File file = new File(folder.getRoot(), "photos.example.com" + path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
	}

	/**
	 * For ("Alpha", "a") this gives link HOST/photos/a, full image HOST/p/a.png and thumbnail
	 * HOST/p/a_t.png; the description is escaped markup that decodes to <b>About Alpha</b>.
	 */
	private static String item(String title, String name) {
		return "<item><title>" + title + "</title><link>" + HOST + "/photos/" + name + "</link>"
				+ "<description>&lt;b&gt;About " + title + "&lt;/b&gt;</description>"
				+ "<media:content url=\"" + HOST + "/p/" + name + ".png\" type=\"image/png\"/>"
				+ "<media:thumbnail url=\"" + HOST + "/p/" + name + "_t.png\"/></item>";
	}

	/**
	 * Declares the media namespace so the media:content and media:thumbnail tags in each item
	 * resolve when parsed.
	 */
	private static byte[] feed(String... items) {
		return ("<?xml version=\"1.0\"?><rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">"
				+ "<channel><title>Photos</title>" + String.join("", items) + "</channel></rss>").getBytes();
	}

	/**
	 * The condition needs the adapter, its row count and the laid-out child count all equal to
	 * count, so callers can index children 0 to count-1 straight away.
	 */
	private static GridView loaded(Flickr3222 activity, int count) throws Exception {
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		AppHost.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count && grid.getChildCount() == count);
		return grid;
	}

	/**
	 * Fills a fresh ActionBarSherlock MenuBuilder from the activity's own options menu, so tests
	 * get a real item to pass to onOptionsItemSelected without an action bar on screen.
	 */
	private static com.actionbarsherlock.view.MenuItem menuItem(SherlockActivity activity, int id) {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		return menu.findItem(id);
	}

	private static Flickr3222 start() {
		// setup() takes the activity through create, start and resume, so the feed load has
		// already begun when it returns.
		return Robolectric.buildActivity(Flickr3222.class).setup().get();
	}

	private RSSPhotoContentActivity openFirstPhoto() throws Exception {
		Flickr3222 activity = start();
		GridView grid = loaded(activity, 2);
		// Cell 0 is the first feed item, Alpha, whose large image is /p/a.png.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(RSSPhotoContentActivity.class.getName(), intent.getComponent().getClassName());
		// The photo screen is built from the very intent the grid started, so it sees the extras
		// the feed activity put there.
		RSSPhotoContentActivity photo = Robolectric.buildActivity(RSSPhotoContentActivity.class, intent).setup().get();
		AppHost.until(() -> photo.photo != null);
		return photo;
	}

	@Test
	public void feedShowsThumbnailsAndTitles() throws Exception {
		Flickr3222 activity = start();
		GridView grid = loaded(activity, 2);
		assertEquals("Beta", ((TextView) grid.getChildAt(1).findViewById(R.id.photo_title)).getText().toString());
		ImageView thumbnail = (ImageView) grid.getChildAt(0).findViewById(R.id.photo);
		// The thumbnail arrives after the grid is laid out, so it is waited for separately.
		AppHost.until(() -> thumbnail.getDrawable() != null);
	}

	@Test
	public void refreshReloadsChangedFeed() throws Exception {
		Flickr3222 activity = start();
		loaded(activity, 2);
		put("/feeds/Flickr3222.rss", feed(item("Gamma", "a")));
		// Returns true only if the activity handled the refresh item.
		assertTrue(activity.onOptionsItemSelected(menuItem(activity, R.id.refresh)));
		GridView grid = loaded(activity, 1);
		assertEquals("Gamma", ((TextView) grid.getChildAt(0).findViewById(R.id.photo_title)).getText().toString());
	}

	@Test
	public void tapOpensPhotoLargeWithText() throws Exception {
		RSSPhotoContentActivity photo = openFirstPhoto();
		assertNotNull(((TouchImageView) photo.findViewById(R.id.photo)).getDrawable());
		assertEquals("Alpha", ((TextView) photo.findViewById(R.id.photo_title)).getText().toString());
		// The description's bold markup is not shown; only its text About Alpha appears.
		assertEquals("About Alpha", ((TextView) photo.findViewById(R.id.photo_description)).getText().toString());
	}

	/** Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks, so it can't load. */
	@Implements(WallpaperManager.class)
	public static class WallpaperShadow {
		/**
		 * Static because Robolectric creates the shadow instances itself; the test reads the
		 * bitmap back through the class.
		 */
		static Bitmap wallpaper;

		@Implementation
		protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
			wallpaper = bitmap;
			return 1;
		}
	}

	@Test
	@Config(shadows = WallpaperShadow.class)
	public void photoSetsWallpaperAndSaves() throws Exception {
		RSSPhotoContentActivity photo = openFirstPhoto();
		// Item 1 is the one expected to set the wallpaper to the loaded photo, and item 2 the one
		// expected to save it.
		assertTrue(photo.onOptionsItemSelected(menuItem(photo, 1)));
		assertEquals(photo.photo, WallpaperShadow.wallpaper);
		assertTrue(photo.onOptionsItemSelected(menuItem(photo, 2)));
		// The saved name a.png is the last segment of Alpha's image URL /p/a.png.
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png");
		assertArrayEquals(png, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void longPressOpensLink() throws Exception {
		Flickr3222 activity = start();
		GridView grid = loaded(activity, 2);
		// Calls the listener directly at position 1 (Beta); it must report the press as consumed
		// and start a view of Beta's link.
		assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(HOST + "/photos/b", intent.getDataString());
	}

	@Test
	public void unreachableFeedShowsMessage() throws Exception {
		// Stopped before the activity starts, so its first feed fetch fails.
		server.stop(0);
		Flickr3222 activity = start();
		AppHost.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.photo_feed_error), ShadowToast.getTextOfLatestToast());
		// The adapter is still set but has no rows after the failure.
		assertEquals(0, ((GridView) activity.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	/**
	 * Parses from memory, so these cases need no server.
	 */
	private static Cursor parse(String items) throws Exception {
		return RSSActivityBase.parseFeed(new ByteArrayInputStream(feed(items)));
	}

	@Test
	public void missingFieldsTakeDefaultsAndItemsWithoutImageAreLeftOut() throws Exception {
		Cursor c = parse("<item><media:thumbnail url='t1'/></item>"
				+ "<item><title>No image</title></item>"
				+ "<item><title> Two </title><media:content url='p2'/></item>");
		// Of three items the second has no image URL at all and is left out, leaving 2 rows.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// The first item has no title or link, and both read back as empty strings.
		assertEquals("", c.getString(RSSActivityBase.TITLE));
		assertEquals("", c.getString(RSSActivityBase.LINK));
		// With only a thumbnail, the thumbnail URL t1 also serves as the photo.
		assertEquals("t1", c.getString(RSSActivityBase.PHOTO));
		c.moveToNext();
		// With only media:content, p2 doubles as the thumbnail, and the title " Two " is trimmed.
		assertEquals("Two", c.getString(RSSActivityBase.TITLE));
		assertEquals("p2", c.getString(RSSActivityBase.THUMBNAIL));
	}

	@Test
	public void mediaContentWinsOverEnclosureAndOnlyImageEnclosuresCount() throws Exception {
		Cursor c = parse("<item><title>A</title><media:title>not this</media:title>"
				+ "<enclosure url='e1' type='image/jpeg'/><media:content url='p1'/></item>"
				+ "<item><enclosure url='e2'/><media:thumbnail url='t2'/></item>"
				+ "<item><enclosure url='e3' type='audio/mpeg'/></item>");
		// The third item's only image candidate is an audio/mpeg enclosure, so it is dropped.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		// media:title does not replace the item's own title.
		assertEquals("A", c.getString(RSSActivityBase.TITLE));
		// media:content p1 wins over the image/jpeg enclosure e1.
		assertEquals("p1", c.getString(RSSActivityBase.PHOTO));
		c.moveToNext();
		// An enclosure with no type attribute still counts, so e2 becomes the photo next to
		// thumbnail t2.
		assertEquals("e2", c.getString(RSSActivityBase.PHOTO));
		assertEquals("t2", c.getString(RSSActivityBase.THUMBNAIL));
	}
}
