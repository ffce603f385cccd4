/*
 * Each level sends the text to Logcat and then appends a timestamped line to a file in the
 * application's files directory. Messages are turned into text first; WebView console messages are
 * written as their message plus source and line. The file write is synchronized, so lines from
 * different threads do not interleave. When no application instance is available, the message
 * reaches only Logcat.
 */
package com.selvizo.xijiu.util;

import android.content.Context;
import android.util.Log;
import android.webkit.ConsoleMessage;

import com.selvizo.xijiu.AppApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：输出到 Logcat，并追加到应用 files 目录下的 app.log
 */
public class FileLog {
    public static final String FILE_NAME = "app.log";

    public static void i(String tag, Object message) {
        String text = toText(message);
        Log.i(tag, text);
        write("I", tag, text);
    }

    public static void d(String tag, Object message) {
        String text = toText(message);
        Log.d(tag, text);
        write("D", tag, text);
    }

    public static void e(String tag, Object message) {
        String text = toText(message);
        Log.e(tag, text);
        write("E", tag, text);
    }

    private static String toText(Object message) {
        // JS 控制台日志取其内容
        if (message instanceof ConsoleMessage) {
            ConsoleMessage cm = (ConsoleMessage) message;
            return cm.message() + " (" + cm.sourceId() + ":" + cm.lineNumber() + ")";
        }
        // String.valueOf turns a null message into the text null instead of throwing.
        return String.valueOf(message);
    }

    private static synchronized void write(String level, String tag, String text) {
        Context context = AppApplication.getInstance();
        if (context == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        // The file is opened in append mode and closed after each line. A write failure is only
        // reported to Logcat and is never thrown to the caller.
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
            writer.write(time + " " + level + "/" + tag + ": " + text + "\n");
        } catch (IOException e) {
            Log.e("FileLog", "write log failed", e);
        }
    }
}
