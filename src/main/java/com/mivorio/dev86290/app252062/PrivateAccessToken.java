/*
 * Token with no state. Only package code can create one, through the byte constructor.
 */
package com.mivorio.dev86290.app252062;

public final class PrivateAccessToken {
    private PrivateAccessToken() {
    }

    PrivateAccessToken(byte token) {
        this();
    }
}
