package com.mivorio.dev86290.app252062;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.actionbarsherlock.app.ActionBar;

/**
 * The sections in the action bar's list, each with its title and icon; picking another section
 * opens it.
 */
final class NavigationAdapter extends ArrayAdapter implements ActionBar.OnNavigationListener {
	private final int index;
	private final IconLoader iconLoader;

	NavigationAdapter(Context context, int index) {
		super(context, R.layout.navigation_item, android.R.id.text1);
		setDropDownViewResource(R.layout.navigation_item);
		int count = context.getResources().getStringArray(R.array.activity_classes).length;
		for (int i = 0; i < count; i++) {
			add(NavigationHelper.getNavigationTitle(context, i));
		}
		this.index = index;
		this.iconLoader = new IconLoader(new DrawableLruCache(context), context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return setIcon(super.getView(position, convertView, parent), position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setIcon(super.getDropDownView(position, convertView, parent), position);
	}

	private View setIcon(View view, int position) {
		ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
		if (icon != null) {
			// A reused row may still be waiting for another icon; the tag says which one it shows.
			icon.setImageDrawable(null);
			icon.setTag(Integer.valueOf(position));
			iconLoader.loadIcon(position, new TaggedImageCallback(icon, position));
		}
		return view;
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// The bar reports its own section when the list is set up and restored: nothing to open.
		if (itemPosition == index) {
			return false;
		}
		NavigationHelper.openSection(getContext(), itemPosition);
		return true;
	}
}
