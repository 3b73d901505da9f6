/*
 * Record of one action executed while offline, holding its source, action code, result flag,
 * execution time and failure reason, with plain getters and setters.
 */
package com.selvirix.service.statuspolicy.process;

public class OfflineAction
{
    private int operatorSource;//动作来源UI
    private int actionCode;//动作
    private int result = 1;// 动作执行结果  1成功  0  失败
    /**
     * Set to the current time in milliseconds when the object is created, so each new record
     * carries its creation time until setExecTime replaces it.
     */
    private long execTime = System.currentTimeMillis();//动作执行时间
    /**
     * Stays null until setFailedReason is called; nothing here ties it to the value of result.
     */
    private String failedReason;//动作执行失败原因
    
    public OfflineAction()
    {
    }
    
    public OfflineAction(int operatorSource, int actionCode, int result, long execTime)
    {
        this.operatorSource = operatorSource;
        this.actionCode = actionCode;
        this.result = 1;
        this.execTime = System.currentTimeMillis();
    }
    
    public int getOperatorSource()
    {
        return operatorSource;
    }
    public void setOperatorSource(int operatorSource)
    {
        this.operatorSource = operatorSource;
    }
    public int getActionCode()
    {
        return actionCode;
    }
    public void setActionCode(int actionCode)
    {
        this.actionCode = actionCode;
    }
    public int getResult()
    {
        return result;
    }
    /**
     * Any int is accepted; nothing here limits it to 0 or 1.
     */
    public void setResult(int result)
    {
        this.result = result;
    }
    public long getExecTime()
    {
        return execTime;
    }
    public void setExecTime(long execTime)
    {
        this.execTime = execTime;
    }
    public String getFailedReason()
    {
        return failedReason;
    }
    public void setFailedReason(String failedReason)
    {
        this.failedReason = failedReason;
    }
    
}
