package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Tracks the running SMS receivers. Every instance shares one lock, which also guards each
 * receiver's self-removal.
 */
public final class SmsReceiverRegistry {

  private static final Object lock = new Object();

  private Vector              receivers;

  public SmsReceiverRegistry() {
    receivers = new Vector();
  }

  /** Starts a receiver on sms://:port that hands count texts (-1: until closeAll) to listener (null: logs them). */
  public final void receive(int port, int count, LoadCallback listener) {
    SmsReceiver receiver = new SmsReceiver(this, port, count, listener);
    // Added before the thread starts, so the thread's removal always finds it.
    synchronized (lock) {
      receivers.addElement(receiver);
    }
    receiver.start();
  }

  /**
   * Sets each count to 0 and closes the connection to end a blocked receive(). The resulting
   * IOException is then not reported. Receivers remove themselves under the same lock, so this
   * walk is not disturbed.
   */
  public final void closeAll() {
    synchronized (lock) {
      Enumeration enumeration = receivers.elements();
      while (enumeration.hasMoreElements()) {
        SmsReceiver receiver = (SmsReceiver) enumeration.nextElement();
        receiver.remaining = 0;
        try {
          if (receiver.connection != null) // not opened yet: the receiver sees remaining 0 and closes it
            receiver.connection.close();
        } catch (IOException e) {
          Log.log(null, e);
        }
      }
    }
  }

  //
  // ACCESSORS
  //

  static Object getLock() {
    return lock;
  }

  static Vector getReceivers(SmsReceiverRegistry instance) {
    return instance.receivers;
  }
}
