/*
 * Single-method callback that delivers one int result and can be written as a lambda.
 */
package app.data;

public interface IntCallback {
    void onResult(int result);
}
