/*
 * Statuses for loading, expanding and saving playlists, each with running, cancelled and error
 * values, plus result values.
 */
package com.mivorio.dev86290.app252062;

public enum PlaylistManagerStatus {
  LOADING,
  FRESH,
  STALE,
  NOT_FOUND,
  EXPANDING,
  EXPANDED,
  SAVING,
  SAVED,
  CANCELLED_LOADING,
  CANCELLED_EXPANDING,
  CANCELLED_SAVING,
  ERROR_LOADING,
  ERROR_EXPANDING,
  ERROR_SAVING,
  UNKNOWN;
}
