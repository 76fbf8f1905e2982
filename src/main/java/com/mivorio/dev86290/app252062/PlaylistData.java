/*
 * Holds a snapshot of a playlist, its info and tracks, plus a save time, stored as a flat
 * DataOutputStream record. write emits the timestamp, nine info fields, a track count and eleven
 * fields per track. Enums are stored by name() and read back with valueOf. load must read in
 * exactly the same order, so any field added to one method must be added to the other at the same
 * place.
 */
package com.mivorio.dev86290.app252062;

import android.content.Context;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class PlaylistData
{
  public PlaylistInfo info;

  public List tracks;

  /**
   * True only when load stopped before reading all count tracks.
   */
  public boolean hasMore;

  /**
   * Volatile, so a CANCELLED set from another thread is seen by load between tracks.
   */
  volatile TaskState state = TaskState.PENDING;

  /**
   * Milliseconds from System.currentTimeMillis when built from a Playlist, or the stored value
   * after load.
   */
  long timestamp;

  PlaylistData()
  {
  }

  /**
   * Keeps the playlist's own info and tracks objects rather than copies, so later changes to them
   * show here too.
   */
  PlaylistData(Playlist playlist)
  {
    this.info = playlist.info;
    this.tracks = playlist.tracks;
    this.timestamp = System.currentTimeMillis();
  }

  final boolean isCancelled()
  {
    return this.state == TaskState.CANCELLED;
  }

  /**
   * Reads a file that write made in the app's private files. A cancel stops between tracks and
   * leaves hasMore set; a read failure marks the task ERROR and is thrown on.
   */
  final void load(Context context, String filename) throws IOException
  {
    this.state = TaskState.RUNNING;
    DataInputStream in = new DataInputStream(new BufferedInputStream(context.openFileInput(filename)));
    try
    {
      this.timestamp = in.readLong();
      this.info = new PlaylistInfo();
      this.info.id = in.readUTF();
      this.info.title = in.readUTF();
      this.info.folder = in.readUTF();
      this.info.className = in.readUTF();
      this.info.currentIndex = in.readInt();
      this.info.repeatMode = RepeatMode.valueOf(in.readUTF());
      this.info.shuffleMode = ShuffleMode.valueOf(in.readUTF());
      this.info.position = in.readInt();
      this.info.playbackState = PlaybackState.valueOf(in.readUTF());
      int count = in.readInt();
      this.tracks = new ArrayList();
      // Example: a count of 50 with a cancel after 20 tracks leaves 20 tracks, hasMore true, and
      // the state CANCELLED rather than DONE.
      while (this.tracks.size() < count && !isCancelled())
      {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.id = in.readUTF();
        builder.url = in.readUTF();
        builder.title = in.readUTF();
        builder.source = SourceType.valueOf(in.readUTF());
        builder.artist = in.readUTF();
        builder.album = in.readUTF();
        builder.artwork = in.readUTF();
        builder.duration = in.readInt();
        builder.description = in.readUTF();
        builder.pubDate = in.readUTF();
        builder.trackType = TrackType.valueOf(in.readUTF());
        this.tracks.add(builder.build());
      }
      this.hasMore = this.tracks.size() < count;
      if (!isCancelled())
        this.state = TaskState.DONE;
    }
    catch (IOException e)
    {
      this.state = TaskState.ERROR;
      // The state is marked ERROR before the exception propagates; the finally block closes the
      // stream on every path.
      throw e;
    }
    finally
    {
      in.close();
    }
  }

  /**
   * The caller owns and closes the stream. info, tracks and every string field must be non-null,
   * since writeUTF throws NullPointerException on null. A string whose modified UTF-8 form exceeds
   * 65535 bytes throws UTFDataFormatException.
   */
  final void write(DataOutputStream out) throws IOException
  {
    out.writeLong(this.timestamp);
    out.writeUTF(this.info.id);
    out.writeUTF(this.info.title);
    out.writeUTF(this.info.folder);
    out.writeUTF(this.info.className);
    out.writeInt(this.info.currentIndex);
    out.writeUTF(this.info.repeatMode.name());
    out.writeUTF(this.info.shuffleMode.name());
    out.writeInt(this.info.position);
    out.writeUTF(this.info.playbackState.name());
    out.writeInt(this.tracks.size());
    for (int i = 0; i < this.tracks.size(); i++)
    {
      AudioItem item = (AudioItem)this.tracks.get(i);
      out.writeUTF(item.id);
      out.writeUTF(item.url);
      out.writeUTF(item.title);
      out.writeUTF(item.source.name());
      out.writeUTF(item.artist);
      out.writeUTF(item.album);
      out.writeUTF(item.artwork);
      out.writeInt(item.duration);
      out.writeUTF(item.description);
      out.writeUTF(item.pubDate);
      out.writeUTF(item.trackType.name());
    }
  }
}
