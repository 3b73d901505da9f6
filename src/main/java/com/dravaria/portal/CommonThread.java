package com.dravaria.portal;

class CommonThread extends Thread
{
    /**
     * This is a plain field without volatile. A running thread may not see stopThread() from
     * another thread promptly.
     */
    protected boolean bThreadRun = false;

    public void stopThread()
    {
        bThreadRun = false;
    }

    public boolean isRunning()
    {
        return bThreadRun;
    }
}
