/*
 * Contract for parsing a playlist from an in-memory byte stream into PlaylistData and exposing the
 * parsed items.
 */
package com.mivorio.dev86290.app252062;

import java.io.ByteArrayInputStream;
import java.util.List;

public interface PlaylistSource
{
  PlaylistData load(ByteArrayInputStream in, String id, String title, String folder, MediaFormat format, String className);

  List getItems();

  void refresh();

  boolean isEmpty();
}
