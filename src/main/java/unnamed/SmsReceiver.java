/*
 * A thread that opens an SMS server connection on its port and passes each incoming text to a
 * LoadCallback, or to the log. It stops once remaining reaches zero. SmsReceiverRegistry shares
 * remaining and connection; its closeAll sets remaining to 0 and closes the connection to end a
 * blocked receive. After a failed open, and after the loop ends, the thread removes itself from
 * the registry's list under the shared lock.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

final class SmsReceiver extends Thread {
  volatile MessageConnection connection;
  int port;
  LoadCallback listener;
  /**
   * Texts still to accept; a negative start such as -1 moves away from zero when decremented, so
   * it runs until closeAll.
   */
  volatile int remaining;
  private SmsReceiverRegistry parent;

  SmsReceiver(SmsReceiverRegistry parent, int port, int remaining, LoadCallback listener) {
    this.parent = parent;
    this.port = port;
    this.remaining = remaining;
    this.listener = listener;
  }

  public final void run() {
    try {
      connection = (MessageConnection) Connector.open("sms://:" + port);
      if (listener != null)
        listener.onStart();
    } catch (Throwable error) {
      if (listener != null) {
        // A SecurityException is reported through onEnd instead of onError.
        if (error instanceof SecurityException)
          listener.onEnd();
        else
          listener.onError(error);
      } else
        Log.log("Error in SMS receive", error);
      synchronized (SmsReceiverRegistry.getLock()) {
        SmsReceiverRegistry.getReceivers(parent).removeElement(this);

      }
      return;
    }
    while (remaining != 0) {
      try {
        Message received = connection.receive();
        if (received instanceof TextMessage) {
          TextMessage tmsg = (TextMessage) received;
          String addr = tmsg.getAddress();
          int ix = addr.lastIndexOf('/') + 1;
          int ix2 = addr.indexOf(':', ix);
          String to = ix2 == -1 ? addr.substring(ix) : addr.substring(ix, ix2);
          SmsMessage sms = new SmsMessage(to, tmsg.getPayloadText(), port, 0, null);
          if (listener != null)
            listener.onData(sms);
          else
            Log.log("Sms receive: \n" + sms.toString(), null);
          // Rechecked under the lock so that a 0 set by closeAll is never decremented to -1.
          synchronized (SmsReceiverRegistry.getLock()) {
            if (remaining != 0)
              remaining--;
          }
        }
      } catch (IOException error) {
        if (remaining != 0) { // not closed by closeAll
          if (listener != null)
            listener.onError(error);
          else
            Log.log("Error in SMS receive", error);
        }
        // Any IOException ends the loop, and it is reported only when closeAll did not cause it.
        break;
      }
    }
    // Errors while closing are ignored, so the removal below still runs.
    try {
      connection.setMessageListener(null);
      connection.close();
    } catch (IOException error) {
    }
    synchronized (SmsReceiverRegistry.getLock()) {
      SmsReceiverRegistry.getReceivers(parent).removeElement(this);

    }
  }
}
