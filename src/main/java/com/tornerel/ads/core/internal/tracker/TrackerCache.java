/*
 * Persists tracking payloads as files in a directory under the app's files dir so loadTracks can
 * read them back. cacheTrack writes each non-empty payload on a cached thread pool, loadTracks
 * reads every track and domain-track file into a TrackInfo marked cached, and removeCache deletes
 * the file a TrackInfo names. All three file operations lock the instance, so a write cannot
 * interleave with a listing or a deletion. The singleton is built lazily from the application
 * context of the default instance.
 */
package com.tornerel.ads.core.internal.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.internal.utils.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class TrackerCache {

  /**
   * volatile lets the double-checked locking in getInstance publish a fully built instance.
   */
  private static volatile TrackerCache instance;
  private final String TAG = "TrackerCache";
  private final String CACHE_DIR_NAME = "adsdk_track_cache";
  private final String TRACK_PREFIX = "track_";
  private final String DOMAIN_TRACK_PREFIX = "domain_track_";
  private final String EVENT_PREFIX = "event_";
  private Context context;
  private File cacheDir;
  private ExecutorService executor;
  /**
   * Number of event_ files, counted once at construction and decremented by removeCache for
   * entries not marked cached.
   */
  private AtomicInteger eventFileCount;

  private TrackerCache() {
    context = TorneRelAds.getDefault().getContext().getApplicationContext();
    cacheDir = new File(getCacheDirPath());
    if (!this.cacheDir.exists()) {
      // If the directory cannot be created, later listings return null and are handled as empty.
      this.cacheDir.mkdirs();
    }
    executor = Executors.newCachedThreadPool();
    eventFileCount = new AtomicInteger(countEventFiles());
  }

  /**
   * Built on first call, which needs TorneRelAds.getDefault() to already have a context.
   */
  public static TrackerCache getInstance() {
    if (instance == null) {
      synchronized (TrackerCache.class) {
        if (instance == null) {
          instance = new TrackerCache();
        }
      }
    }
    return instance;
  }

  private String getCacheDirPath() {
    StringBuilder sb = new StringBuilder();
    sb.append(context.getFilesDir().getAbsolutePath())
        .append(File.separator)
        .append(CACHE_DIR_NAME);
    return sb.toString();
  }

  private int countEventFiles() {
    final File[] files = cacheDir.listFiles(new FilenameFilter() {
      @Override
      public boolean accept(File dir, String name) {
        return name.startsWith(EVENT_PREFIX);
      }
    });
    // listFiles returns null for a missing or unreadable directory, which counts as zero.
    return files == null ? 0 : files.length;
  }

  List<TrackInfo> loadTracks() {
    synchronized (this) {
      final File[] files = cacheDir.listFiles(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          // domain_track_ does not start with track_, so both prefixes are needed to match both
          // kinds.
          return name.startsWith(TRACK_PREFIX) || name.startsWith(DOMAIN_TRACK_PREFIX);
        }
      });

      List<TrackInfo> tracks = new ArrayList<>();
      // listFiles returns null when the directory is missing or unreadable; nothing is loaded.
      if (files == null) {
        return tracks;
      }
      for (File file : files) {
        String content = FileUtil.readString(file);
        // Files with empty content are skipped but left on disk.
        if (!TextUtils.isEmpty(content)) {
          TrackInfo trackInfo = new TrackInfo();
          trackInfo.fileName = file.getName();
          trackInfo.content = content;
          trackInfo.cached = true;
          trackInfo.domain = isDomainTrack(trackInfo.fileName);
          tracks.add(trackInfo);
        }
      }
      return tracks;
    }
  }

  private boolean isDomainTrack(String fileName) {
    return fileName.startsWith(DOMAIN_TRACK_PREFIX);
  }

  void cacheTrack(final String content, final boolean domain) {
    if (TextUtils.isEmpty(content)) {
      return;
    }
    // The write runs off the caller's thread; the lock orders it against loadTracks and
    // removeCache.
    executor.execute(new Runnable() {
      @Override
      public void run() {
        synchronized (TrackerCache.this) {
          try {
            logMessage("cacheTrack: " + content);
            String fileName = buildTrackFileName(content, domain);
            FileUtil.writeString(content, cacheDir, fileName, false);
          } catch (Exception | Error e) {
            e.printStackTrace();
          }
        }
      }
    });
  }

  /**
   * Only the named file is deleted, and the event counter drops only when that file existed and
   * the entry is not marked cached.
   */
  synchronized void removeCache(TrackInfo trackInfo) {
    try {
      logMessage("removeCache: ".concat(trackInfo.fileName));
      File file = new File(cacheDir, trackInfo.fileName);
      if (file.exists()) {
        logMessage("removeCache Result: " + file.delete());
        if (!trackInfo.cached) {
          int count = eventFileCount.decrementAndGet();
          logMessage("Cache Event Count: " + count);
        }
      }
    } catch (Exception | Error e) {
      e.printStackTrace();
    }
  }

  private String buildTrackFileName(String trackUrl, boolean domain) {
    StringBuilder builder = new StringBuilder();
    if (domain) {
      builder.append(DOMAIN_TRACK_PREFIX);
    } else {
      builder.append(TRACK_PREFIX);
    }
    // The name is prefix, payload hashCode and current millis, e.g. track_ then the hash, an
    // underscore and the time; equal payloads written in the same millisecond map to the same
    // name.
    builder.append(trackUrl.hashCode());
    builder.append("_");
    builder.append(System.currentTimeMillis());

    String fileName = builder.toString();
    logMessage("getTrackFileName: " + fileName);
    return fileName;
  }

  private void logMessage(String msg) {
  }

  /**
   * Filled by loadTracks; cached is true for entries read from disk, and domain follows the file
   * prefix.
   */
  static class TrackInfo {
    String fileName;
    String content;
    boolean cached;
    boolean domain;
  }
}
