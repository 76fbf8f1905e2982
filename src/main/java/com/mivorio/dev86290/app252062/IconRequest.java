/*
 * One queued icon load: the array index to read and the callback that receives the result.
 */
package com.mivorio.dev86290.app252062;

final class IconRequest {
	public int iconId;
	public DrawableCallback callback;
	final IconLoader owner;

	private IconRequest(IconLoader owner) {
		this.owner = owner;
	}

	IconRequest(IconLoader owner, byte token) {
		this(owner);
	}
}
