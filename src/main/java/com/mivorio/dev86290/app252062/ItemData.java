/*
 * Holds one parsed item's title, description, type, uri and child list. All start empty rather
 * than null.
 */
package com.mivorio.dev86290.app252062;

import java.util.ArrayList;
import java.util.List;

final class ItemData {
	final ItemParser owner;
	String title;
	String description;
	String type;
	String uri;
	List children;

	private ItemData(ItemParser parser) {
		this.owner = parser;
		this.title = "";
		this.description = "";
		this.type = "";
		this.uri = "";
		this.children = new ArrayList();
	}

	ItemData(ItemParser parser, byte token) {
		this(parser);
	}
}
