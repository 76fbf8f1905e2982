/*
 * Shows an RSS photo feed as a four-column grid by filling in the hooks of RSSActivityBase. The
 * feed URL comes from a string resource, and each adapter is built as a PhotoFeedGridAdapter that
 * loads images through one Volley ImageLoader per activity. A new adapter is attached to the grid
 * only once the grid exists and layoutDone is true; before that it is just kept in the adapter
 * field. Taps and long presses on grid cells are passed to the base class's openItem and
 * onItemLongPress.
 */
package com.mivorio.dev86290.app252062;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;

public class Flickr3222 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener  {

    private final int numColumns = 4;
    private final boolean showTitle = true;
    private final boolean showDescription = true;
    private final boolean showThumbnail = true;
    
    private GridView gridView = null;
    boolean layoutDone = false;
    private boolean keepScrollPosition = true;
    private boolean autoLoadEnabled = false;

    PhotoFeedAdapter adapter = null;
    
    private boolean useTextLayout = false;
    
    private int firstVisibleIndex = 0;
    private int lastVisibleIndex = 0;
    
    int pageIndex = 0;
    int loadedCount = 0;
    
    private com.android.volley.toolbox.ImageLoader imageLoader = null;

    @Override
    protected final DisplayMode getDisplayMode() {
        
        return DisplayMode.SHOW_RSS_CONTENT;
    }

    @Override
    protected final PhotoFeedAdapter createAdapter(Cursor c) {
        
        // The Volley queue and loader are built on the first call only and reused by every later
        // adapter this activity creates.
        if (imageLoader == null) {
            com.android.volley.RequestQueue requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
            imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, ImageCacheFactory.getImageCache());
        }
        
        PhotoFeedGridAdapter adapter = 
                new PhotoFeedGridAdapter(this, c, getEntryLayout());
        // The loader is set on the class rather than on the new instance, so the loader from the
        // most recent call applies to all grid adapters.
        PhotoFeedGridAdapter.setImageLoader(imageLoader);
        
        return  adapter;
    }

    @Override
    protected final void putPhotoExtras(Intent intent) {
        
        // A null intent is skipped; otherwise the detail screen gets wallpaper, download and text
        // options switched on.
        if (intent != null) {
            intent.putExtra("PHOTO_WALLPAPER", true);
            intent.putExtra("PHOTO_DOWNLOAD", true);
            intent.putExtra("PHOTO_TEXT", true);
        }
    }

    @Override
    protected final void setAdapter(PhotoFeedAdapter adapter) {

        this.adapter = adapter;
        
        // Attaching before the grid is laid out is skipped; the adapter stays stored in the field.
        if (gridView != null && layoutDone) {
            gridView.setAdapter(this.adapter);
        }
    }

    @Override
    protected final boolean isGridMode() {
        
        return true;
    }

    @Override
    protected final boolean isAutoLoadEnabled() {
        
        return autoLoadEnabled;
    }
    
    @Override
    protected final String getFeedUrl() {

        return getString(R.string.Flickr3222_rss_feed_url);
    }


    @Override
    protected final int getEntryLayout() {

        // useTextLayout is never set to true in this class, so this gives photo_feed_entry.
        return useTextLayout ? R.layout.photo_feed_entry_text : R.layout.photo_feed_entry;
    }

    @Override
    protected final ListView getListView() {

        // Grid mode has no list view, so null is returned.
        return null;
    }

    @Override
    protected final String getTitleText() {

        return "RSS Photo Feed";
    }

    @Override
    protected final void onDataRefreshed() {
    }

    @Override
    protected final void onDataCleared() {
    }

    @Override
    protected final Class getDetailActivityClass() {
        return RSSPhotoContentActivity.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The layout and grid are set up before super.onCreate, so gridView is already assigned if
        // the base class calls setAdapter during it.
        setContentView(R.layout.photo_feed_grid);
        
        layoutDone = false;
        
        gridView = (GridView)findViewById(R.id.gridview);
        
        if (gridView != null) {
            
            gridView.setOnItemClickListener(this);
            gridView.setOnItemLongClickListener(this);
            gridView.setNumColumns(numColumns);
            gridView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new GridLayoutListener(this));
        }
        
        super.onCreate(savedInstanceState);
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
        
        return super.onCreateOptionsMenu(menu);
    }
    

    
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {

        openItem(position);
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View v, int position, long id) {


        onItemLongPress(position);
        
        // Returning true consumes the long press, so no normal click follows it.
        return true;
    }
   

    
    
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        
        super.onRestoreInstanceState(savedInstanceState);
    }

    
    @Override
    protected void onResume() {

        super.onResume();
        
        return;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    
        super.onSaveInstanceState(outState);
    }   
}
