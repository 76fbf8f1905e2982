package com.mivorio.dev86290.app252062;

/*
 * This class is not created until it is referenced, using lazy singleton
 * initialization.
 */
final class PrivateAccessTokenHolder {
	/**
	 * The only instance, created on the first access to this holder.
	 */
	public static final PrivateAccessToken token = new PrivateAccessToken((byte) 0);
}
