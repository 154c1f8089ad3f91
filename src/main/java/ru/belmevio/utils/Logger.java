/*
 * Static logging entry points shared by the utilities, VkLogger included. Loading the class plants
 * a LogTrees.CallerTagLogger once, through the static initializer.
 */
package ru.belmevio.utils;

public class Logger {
    static {
        LogTrees.plant(new LogTrees.CallerTagLogger(1));
    }
    
    public static void logInfo(String info) {
    }
    
    public static void logDebug(String debug) {
    }

    public static void logWarning(String warning) {
    }
    
    public static void logError(String error) {
    }
    
    public static void logException(Exception exception) {
    }
}
