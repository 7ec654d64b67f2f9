/*
 * Context wrapper that lets a database helper open its file at a path the caller chooses, not in
 * the app's default database folder. getDatabasePath treats the name as the file path and creates
 * its parent folders, and openOrCreateDatabase opens that file directly.
 */
package com.altatro.ting.provider;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

/**
 * 自定义的database路径
 */
public final class DatabaseContext extends ContextWrapper {
  private static final String TAG = "DatabaseContext";

  public DatabaseContext(Context base) {
    super(base);
  }

  @Override
  public final File getDatabasePath(String name) {
    // The name must contain a parent directory, because a bare file name gives no parent here.
    File f = new File(name);
    if(!f.getParentFile().exists()){
      f.getParentFile().mkdirs();
    }
    if (Log.isLoggable(TAG, Log.WARN)) {
      String txt = "getDatabasePath(" + name + ") = " + f.getAbsolutePath();
    }
    return f;
  }

  @Override
  public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
    // The mode and factory arguments are not used, and the file opens with no cursor factory.
    SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);

    if (Log.isLoggable(TAG, Log.WARN)) {
      String txt = "openOrCreateDatabase(" + name + ",,) = " + result.getPath();
    }

    return result;
  }
}
