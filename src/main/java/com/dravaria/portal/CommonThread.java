package com.dravaria.portal;

class CommonThread extends Thread
{
    /**
     * Volatile, so that a running thread sees stopThread() from another thread.
     */
    protected volatile boolean bThreadRun = false;

    public void stopThread()
    {
        bThreadRun = false;
    }

    public boolean isRunning()
    {
        return bThreadRun;
    }
}
