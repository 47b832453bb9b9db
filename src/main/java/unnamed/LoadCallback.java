/*
 * Receives a load's start, each loaded SmsMessage, any error, and its end.
 */
package unnamed;

public interface LoadCallback {
    void onData(SmsMessage message);

    void onStart();

    void onError(Throwable error);

    void onEnd();
}
