/*
 * Records whether the card-initialisation callback has fired. omaServiceCallBack sets resultOk and
 * logs. isResultOk returns false until that callback runs.
 */
package com.selvirix.usim;

import com.selvirix.common.Logger;

import gsta.com.callback.OMAServiceCallBack;

public class UsimResultCallback implements OMAServiceCallBack
{
    private static final String TAG = "UsimResultCallback";
    
    private boolean resultOk;
    
    @Override
    public void omaServiceCallBack()
    {
        setResultOk(true);
        Logger.writeLog("usiminfo", 4, "callback initCard Success!");
    }
    
    public boolean isResultOk()
    {
        return resultOk;
    }
    
    public void setResultOk(boolean resultOk)
    {
        this.resultOk = resultOk;
    }
    
}
