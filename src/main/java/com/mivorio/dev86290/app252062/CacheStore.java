/*
 * Contract for the cache index that the cache service reads and writes by uri, plus a listener for
 * status changes and one cache path.
 */
package com.mivorio.dev86290.app252062;

/**
 * Per-uri cache state: position, status, local path, alias and file name.
 */
public interface CacheStore {
    String getCachePath();

    void setListener(CacheListener listener);

    void setPosition(String key, int position);

    void setItem(String key, int position, CacheStatus status);

    void setStatus(String key, CacheStatus status);

    void setPath(String uri, String path);

    /**
     * DeleteTask sets this to false once a file delete succeeds, and resets the uri's status to
     * READY at the same time.
     */
    void setFlag(String uri, boolean downloaded);

    boolean contains(String uri);

    boolean isCached(String uri);

    int getPosition(String uri);

    CacheItem getItem(String uri);

    CacheStatus getStatus(String uri);

    String getPath(String uri);

    String getAlias(String uri);

    String getFileName(String uri);
}
