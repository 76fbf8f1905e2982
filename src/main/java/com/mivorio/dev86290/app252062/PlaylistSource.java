package com.mivorio.dev86290.app252062;

import java.io.ByteArrayInputStream;
import java.util.List;

/**
 * Provider contract; load builds PlaylistData from an in-memory byte stream.
 */
public interface PlaylistSource
{
  PlaylistData load(ByteArrayInputStream byteArrayInputStream, String paramString1, String paramString2, String paramString3, MediaFormat paramMediaFormat, String paramString4);

  List getItems();

  void refresh();

  boolean isEmpty();
}
