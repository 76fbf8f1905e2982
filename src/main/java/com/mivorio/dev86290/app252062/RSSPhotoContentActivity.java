/*
 * Downloads the photo named by the "photo" extra once, on a background task started in onCreate,
 * and keeps both the raw bytes and the decoded Bitmap. The two menu actions read that shared
 * state: the wallpaper action uses the Bitmap, and the save action writes the raw bytes unchanged,
 * so the saved file matches the download byte for byte. Which menu items appear depends only on
 * the intent's boolean extras.
 */
package com.mivorio.dev86290.app252062;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One feed entry: its photo in a TouchImageView, its title and description when PHOTO_TEXT is set,
 * and menu items to make the photo the wallpaper (PHOTO_WALLPAPER) or save it to Pictures (PHOTO_DOWNLOAD).
 */
public class RSSPhotoContentActivity extends SherlockActivity {
	/**
	 * Menu item ids; onOptionsItemSelected hands any other id to the superclass.
	 */
	private static final int MENU_WALLPAPER = 1;
	private static final int MENU_DOWNLOAD = 2;

	private String photoUrl;
	/**
	 * Both are set only in onPostExecute; while the download is pending or has failed, photo is
	 * null.
	 */
	byte[] photoData;
	Bitmap photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_photo_content);
		String title = getIntent().getStringExtra("title");
		setTitle(title);
		if (getIntent().getBooleanExtra("PHOTO_TEXT", false)) {
			((TextView) findViewById(R.id.photo_title)).setText(title);
			((TextView) findViewById(R.id.photo_description)).setText(
					Html.fromHtml(getIntent().getStringExtra("description")));
		} else {
			// With PHOTO_TEXT unset, both text views use GONE so the photo gets their space.
			findViewById(R.id.photo_title).setVisibility(View.GONE);
			findViewById(R.id.photo_description).setVisibility(View.GONE);
		}
		// Kept so that a saved file can later be named after the URL.
		photoUrl = getIntent().getStringExtra("photo");
		new AsyncTask<String, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(String... url) {
				try {
					InputStream in = new URL(url[0]).openStream();
					try {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buffer = new byte[8192];
						// Reads until read returns -1, the end of the stream.
						for (int n; (n = in.read(buffer)) != -1; ) {
							out.write(buffer, 0, n);
						}
						return out.toByteArray();
					} finally {
						in.close();
					}
				} catch (IOException e) {
					// Any network or read failure gives null, which onPostExecute turns into the
					// error toast.
					return null;
				}
			}

			@Override
			protected void onPostExecute(byte[] data) {
				if (data == null) {
					Toast.makeText(RSSPhotoContentActivity.this, R.string.photo_error, Toast.LENGTH_LONG).show();
					return;
				}
				photoData = data;
				// decodeByteArray returns null for bytes that are not an image; photo then stays
				// null and both menu actions do nothing.
				photo = BitmapFactory.decodeByteArray(data, 0, data.length);
				((TouchImageView) findViewById(R.id.photo)).setImageBitmap(photo);
			}
		}.execute(photoUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (getIntent().getBooleanExtra("PHOTO_WALLPAPER", false)) {
			menu.add(0, MENU_WALLPAPER, 0, R.string.photo_menu_wallpaper);
		}
		if (getIntent().getBooleanExtra("PHOTO_DOWNLOAD", false)) {
			menu.add(0, MENU_DOWNLOAD, 0, R.string.photo_menu_save);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id != MENU_WALLPAPER && id != MENU_DOWNLOAD) {
			return super.onOptionsItemSelected(item);
		}
		// Until the photo has arrived there is nothing to set or save.
		if (photo == null) {
			return true;
		}
		try {
			if (id == MENU_WALLPAPER) {
				WallpaperManager.getInstance(this).setBitmap(photo);
				Toast.makeText(this, R.string.photo_wallpaper_set, Toast.LENGTH_SHORT).show();
			} else {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				dir.mkdirs();
				File file = new File(dir, Uri.parse(photoUrl).getLastPathSegment());
				FileOutputStream out = new FileOutputStream(file);
				try {
					// The downloaded bytes are written as they are, not re-encoded from the
					// Bitmap.
					out.write(photoData);
				} finally {
					out.close();
				}
				Toast.makeText(this, getString(R.string.photo_saved, file.getPath()), Toast.LENGTH_LONG).show();
			}
		} catch (IOException e) {
			// A failure to set the wallpaper and a failure to write the file both show the same
			// toast.
			Toast.makeText(this, R.string.photo_error, Toast.LENGTH_LONG).show();
		}
		// A handled id returns true even when nothing could be done yet.
		return true;
	}
}
