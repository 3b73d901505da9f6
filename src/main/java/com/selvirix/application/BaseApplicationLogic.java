package com.selvirix.application;

/**
 * The start-up and shut-down work of one process, run by {@link BaseApplication}.
 */
public class BaseApplicationLogic {

    /** The application of the process, set before onCreate. */
    protected BaseApplication mApplication;

    /**
     * Runs once during the process' Application.onCreate; empty by default.
     */
    public void onCreate() {
    }

    public void onTerminate() {
    }
}
