/*
 * Lazily created cache directory for keyed files. The constructor first probes external storage by
 * creating and deleting a marker file. If that write works, the directory lives on external
 * storage; otherwise it goes in the app's private storage. Keys become file names through
 * Helper.toFileName, and readBytes and hasCache both resolve their files through getFile.
 */
package com.jalvedex.cross.cache;

import android.content.Context;
import android.os.Environment;

import com.jalvedex.cross.promotion.CrossPromotion;
import com.jalvedex.cross.util.Helper;

import java.io.File;

public final class FileCache
{
  private static FileCache cache = null;
  private File cacheDir;
  private String cacheDirName;
  private boolean externalWritable = false;
  private Context context;

  private FileCache(String dirName, Context context)
  {
    // probe whether the external storage accepts new files
    try
    {
      if ("mounted".equals(Environment.getExternalStorageState()))
      {
        File probeFile = new File(Environment.getExternalStorageDirectory(), "ppy_cross");
        // A leftover marker is removed first, so createNewFile returning true proves that a write
        // succeeded just now.
        if (probeFile.exists())
          probeFile.delete();
        if (probeFile.createNewFile())
        {
          this.externalWritable = true;
          probeFile.delete();
        }
      }
    }
    catch (Exception e)
    {
      Helper.logError(e, "Failed to test external storage writable");
    }
    this.cacheDirName = dirName;
    this.context = context;
    if (this.externalWritable)
    {
      cacheDir = new File(Environment.getExternalStorageDirectory(), cacheDirName);
      if (!cacheDir.exists())
        cacheDir.mkdirs();
      Helper.logInfo("cache dir in external storage");
    }
    else
    {
      // Private mode: Android 7 and later throw SecurityException for the world-readable mode 1.
      cacheDir = this.context.getDir(cacheDirName, Context.MODE_PRIVATE);
      Helper.logInfo("cache dir in phone storage");
    }
    if (!cacheDir.exists())
      Helper.logWarning(null, "cache dir " + cacheDir.getAbsolutePath() + " doesn't exist");
    Helper.prepareDir(cacheDir);
  }

  /**
   * The context is captured on the first call, so CrossPromotion.ctx must be set before anything
   * asks for the cache.
   */
  public static FileCache getInstance()
  {
    if (cache == null)
      cache = new FileCache("ppy_cross", CrossPromotion.ctx);
    return cache;
  }

  public final File getFile(String key)
  {
    return new File(cacheDir, Helper.toFileName(key));
  }

  public final byte[] readBytes(String key)
  {
    return Helper.readBytes(getFile(key));
  }

  public final boolean hasCache(String key)
  {
    File file = getFile(key);
    return file == null ? false : file.exists();
  }
}
