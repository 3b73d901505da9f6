/*
 * Stand-in for the SIM secure-element SDK "gsta.com" (SWP SIM card over OMA), which has no served
 * package; gsta.com.ui.DxUProtect and the app's usim code call it. Called members only.
 */
package gsta.com.callback;

/** Told when the card service is ready. */
public interface OMAServiceCallBack {
    void omaServiceCallBack();
}
