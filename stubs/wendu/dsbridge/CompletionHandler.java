/*
 * Stand-in for DSBridge's CompletionHandler (wendu.dsbridge), which no registry serves.
 * A small working replacement written from the callers (YkcJsApi's asynchronous bridge methods):
 * the answer of an asynchronous bridge method, handed back to the page by DWebView.
 */
package wendu.dsbridge;

public interface CompletionHandler<T> {

    /** The answer: hands the value to the page's callback and ends the call. */
    void complete(T retValue);
}
