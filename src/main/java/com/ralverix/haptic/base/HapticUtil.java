/*
 * Static helpers that read a file's whole text into one string and write a string into a file in
 * the app's cache directory. A shared enabled flag decides whether writeFile does anything and
 * whether Logger.debug prints. appContext must be assigned before writeFile can find the cache
 * directory.
 */
package com.ralverix.haptic.base;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class HapticUtil {
    private static final String TAG = "Util";
    /**
     * Shared switch: when false, writeFile returns at once and Logger.debug is silent, while the
     * other log levels still print.
     */
    private static boolean enabled = true;
    public static final int LIMIT = 26;
    /**
     * While this is null, or its cache directory is null, writeFile returns without writing.
     */
    public static Context appContext;

    /**
     * Returns an empty string for a null, missing or unreadable file; line breaks are dropped, so
     * lines are joined directly.
     */
    public static String readFile(File file) {
        if (file != null && file.exists()) {
            StringBuilder stringBuilder = new StringBuilder();
            // Declared outside the try so the finally block can close it.
            BufferedReader bufferedReader = null;

            try {
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (Exception readException) {
                readException.printStackTrace();
                // A read error drops any text already gathered and returns an empty string, after
                // the finally block has closed the reader.
                return "";
            } finally {
                try {
                    bufferedReader.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }

            }

            return stringBuilder.toString();
        } else {
            return "";
        }
    }

    /**
     * Replaces the file named fileName under the cache directory with the bytes of hapticData;
     * errors are logged instead of thrown.
     */
    public static void writeFile(String fileName, String hapticData) {
        if (enabled) {
            FileOutputStream fout = null;

            try {
                if (appContext == null || appContext.getCacheDir() == null) {
                    return;
                }

                String filePath = appContext.getCacheDir().getAbsolutePath();
                File file = new File(filePath + "/" + fileName);
                Logger.debug(TAG, "writeFile file path:" + file.getAbsolutePath());
                if (file.exists()) {
                    file.delete();
                }

                fout = new FileOutputStream(file);
                // getBytes uses the platform default charset.
                fout.write(hapticData.getBytes());
            } catch (Exception writeException) {
                Logger.error(TAG, writeException.toString());
            } finally {
                try {
                    fout.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }

            }

        }
    }

    public static void setEnabled(boolean enabled) {
        HapticUtil.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static class Logger {
        public static void info(String tag, String msg) {
            Log.i(tag, msg);
        }

        /**
         * Only debug is gated by enabled; info, warn and error always pass through to Log.
         */
        public static void debug(String tag, String msg) {
            if (HapticUtil.enabled) {
                Log.d(tag, msg);
            }

        }

        public static void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public static void error(String tag, String msg) {
            Log.e(tag, msg);
        }
    }
}
