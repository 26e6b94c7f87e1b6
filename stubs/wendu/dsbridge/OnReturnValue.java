/*
 * Stand-in for DSBridge's OnReturnValue (wendu.dsbridge), which no registry serves.
 * A small working replacement written from the callers (MainActivity.callHandler): receives, on the
 * main thread, the value the page's handler answered to DWebView.callHandler.
 */
package wendu.dsbridge;

public interface OnReturnValue<T> {

    void onValue(T retValue);
}
