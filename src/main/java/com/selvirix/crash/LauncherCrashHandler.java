package com.selvirix.crash;

/**
 * The crash handler of the launcher process: the same work, written to the desktop log.
 */
public class LauncherCrashHandler extends CrashHandler {

    private static final LauncherCrashHandler instance = new LauncherCrashHandler();

    private LauncherCrashHandler() {
        super("desktop");
    }

    /**
     * This hides CrashHandler.getInstance; call it on this class to get the desktop-log handler.
     */
    public static LauncherCrashHandler getInstance() {
        return instance;
    }
}
