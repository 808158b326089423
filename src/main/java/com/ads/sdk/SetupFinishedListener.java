/*
 * Implements GoogleBillingUtil's setup-finished callbacks. None of the three handlers acts on the
 * result.
 */
package com.ads.sdk;

class SetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener
{
    @Override
    public void onSetupError()
    {
        //启动服务失败
    }

    @Override
    public void onSetupFail(int errorCode)
    {
        //启动服务失败
    }

    @Override
    public void onSetupSuccess()
    {
        //启动服务成功

    }
}
