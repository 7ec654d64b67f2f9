package com.altatro.ting.util;

import android.os.Environment;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.ResourceIds;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

/**
 * Writes a log file on external storage. Each line is prefixed with the
 * current time and its text is Base64-encoded.
 */
public final class LogWriter {
    /**
     * Produces a prefix such as "[hh:mm:ss] ", whose trailing space separates the time from the
     * text.
     */
    private static final java.text.SimpleDateFormat TIME_FORMAT = new java.text.SimpleDateFormat("[HH:mm:ss] ");
    private BufferedWriter writer;
    private String filePath;

    public LogWriter() throws java.io.IOException {
        File folder = new File(Environment.getExternalStorageDirectory(),
                JniApi.appcontext.getString(ResourceIds.appDirName));
        File logFolderFile = new File(folder, "log/");
        // The .nomedia file is created only when this call makes the folder. It keeps the log
        // folder out of Android media scans.
        if (!logFolderFile.exists()) {
            logFolderFile.mkdirs();
            File nomedia = new File(logFolderFile, ".nomedia");
            nomedia.createNewFile();
        }
        this.open(logFolderFile.getAbsolutePath() + "/ConnectionLog.log");
    }

    /**
     * Creates the Log Writer with the specified path.
     *
     * @param fileName The file to be opened when the LogWriter is created.
     */
    public LogWriter(String fileName) throws java.io.IOException {
        this.open(fileName);
    }

    protected void open(String fileName) throws java.io.IOException {
        // A dash and the day stamp are appended, so each day gets its own file. FileWriter without
        // append overwrites a file already opened on the same day.
        String logFileName = fileName + "-"
                + new java.text.SimpleDateFormat("yyyyMMdd").format(new Date());
        this.filePath = new File(logFileName).getAbsolutePath();
        this.writer = new BufferedWriter(new FileWriter(this.filePath), 2048);

        this.writeLine("Opened log.");
    }

    /**
     * Returns the date stamp for the log file.
     */
    private static String dateStamp() {
        return new java.text.SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    public String getFilePath() {
        return this.filePath;
    }

    /**
     * Writes the text, Base64-encoded, to the log file. The current time is
     * prepended to the line.
     */
    public void writeLine(String text) throws java.io.IOException {
        this.writer.write(TIME_FORMAT.format(new Date()));
        // Base64 keeps newlines in text from splitting one entry over several lines. getBytes uses
        // the platform default charset.
        this.writer.write(Base64.encode(text.getBytes()));
        this.writer.write('\n');

        // Each line is flushed so entries reach the file even if close() is never called.
        this.writer.flush();
    }

    /**
     * Closes the BufferedWriter.
     */
    public void close() throws java.io.IOException {
        this.writer.close();
    }
}
