/*
 * Callback contract for an API call: a result with flag or an error, plus UI start and end hooks.
 */
package calneno.qr;

public interface APICallBack
{
    public void success(String res, int flag);
    public void fail(String error);
    public void uiStart();
    public void uiEnd();
}
