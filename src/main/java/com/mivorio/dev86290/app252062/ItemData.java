package com.mivorio.dev86290.app252062;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field starts as an empty string or an empty list, never null.
 */
final class ItemData {
	final ItemParser owner;
	String label;
	String value;
	String extra;
	String uri;
	List children;

	private ItemData(ItemParser parser) {
		this.owner = parser;
		this.label = "";
		this.value = "";
		this.extra = "";
		this.uri = "";
		this.children = new ArrayList();
	}

	ItemData(ItemParser parser, byte token) {
		this(parser);
	}
}
