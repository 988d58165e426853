/*
 * Stand-in for the GLog logging library (com.gxlog). Writes each line to android.util.Log and,
 * once initWriteLogger has been called, appends it to a daily file in the directory given to
 * init. startCrashMonitoring writes uncaught exceptions to the same directory.
 */
package com.gxlog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class GLog {
    /**
     * Levels for setLogLevel (0 verbose ... 4 error): lines below the set level are dropped.
     */
    private static final int LEVEL_VERBOSE = 0;
    private static final int LEVEL_DEBUG = 1;
    private static final int LEVEL_INFO = 2;
    private static final int LEVEL_WARN = 3;
    private static final int LEVEL_ERROR = 4;

    private static final GLog INSTANCE = new GLog();
    private static final char[] LEVEL_CHARS = {'V', 'D', 'I', 'W', 'E'};

    private File mLogDir;
    private String mFilePrefix = "";
    private volatile boolean mWriteFile;
    private volatile boolean mConsole = true;
    private volatile int mLevel = LEVEL_VERBOSE;
    // One thread writes the file, so callers never wait on the disk; it does not keep the
    // process alive.
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "GLog-writer");
            thread.setDaemon(true);
            return thread;
        }
    });

    private GLog() {
    }

    public static GLog getInstance() {
        return INSTANCE;
    }

    /**
     * @param logDir directory for the log files; it is created when missing
     */
    public void init(Context context, String logDir) {
        mLogDir = new File(logDir);
        mLogDir.mkdirs();
    }

    /**
     * @param filePrefix put before the date in each file name ("" for none)
     * @param writeFile  whether lines go to the file
     */
    public void initWriteLogger(String filePrefix, boolean writeFile) {
        mFilePrefix = filePrefix == null ? "" : filePrefix;
        mWriteFile = writeFile;
    }

    /**
     * Uncaught exceptions are written to a crash file, then handed to the handler that was set
     * before.
     */
    public void startCrashMonitoring() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                writeCrash(t, e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public void setLogLevel(int level) {
        mLevel = level;
    }

    public void enableConsoleLogger(boolean enable) {
        mConsole = enable;
    }

    public static void v(String tag, String msg) {
        INSTANCE.log(LEVEL_VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        INSTANCE.log(LEVEL_DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        INSTANCE.log(LEVEL_INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        INSTANCE.log(LEVEL_WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        INSTANCE.log(LEVEL_ERROR, tag, msg);
    }

    private void log(int level, String tag, String msg) {
        if (level < mLevel) {
            return;
        }
        // android.util.Log refuses a null message
        String text = msg == null ? "null" : msg;
        if (mConsole) {
            switch (level) {
                case LEVEL_VERBOSE:
                    Log.v(tag, text);
                    break;
                case LEVEL_DEBUG:
                    Log.d(tag, text);
                    break;
                case LEVEL_INFO:
                    Log.i(tag, text);
                    break;
                case LEVEL_WARN:
                    Log.w(tag, text);
                    break;
                default:
                    Log.e(tag, text);
                    break;
            }
        }
        if (mWriteFile && mLogDir != null) {
            final Date now = new Date();
            final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + LEVEL_CHARS[level] + "/" + tag + ": " + text + "\n";
            final File file = new File(mLogDir, mFilePrefix
                    + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log");
            mWriter.execute(new Runnable() {
                @Override
                public void run() {
                    append(file, line);
                }
            });
        }
    }

    private void writeCrash(Thread t, Throwable e) {
        StringWriter stack = new StringWriter();
        e.printStackTrace(new PrintWriter(stack));
        String text = "Crash in thread " + t.getName() + "\n" + stack;
        Log.e("GLog", text);
        if (mLogDir == null) {
            return;
        }
        // Written at once: the process is about to end.
        Date now = new Date();
        File file = new File(mLogDir, "crash_"
                + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(now) + ".log");
        append(file, text);
    }

    private static void append(File file, String text) {
        Writer writer = null;
        try {
            file.getParentFile().mkdirs();
            writer = new FileWriter(file, true);
            writer.write(text);
        } catch (IOException e) {
            Log.e("GLog", "write log file failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
