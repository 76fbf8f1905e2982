package com.mivorio.dev86290.app252062;

import java.util.List;

/**
 * Mutable result holder with public fields; nothing is set until a caller fills them in.
 */
public final class PlaylistData
{
  public PlaylistInfo info;

  public List tracks;

  public boolean hasMore;
}
