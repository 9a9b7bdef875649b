/*
 * Declares a callback that reports success with no data, or failure with an integer code.
 */
package app.callback;

public interface ResultCallback {
    void onSuccess();
    void onFailed(int code);
}
