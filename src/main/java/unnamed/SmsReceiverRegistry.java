package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public final class SmsReceiverRegistry {

  private static final Object lock = new Object();

  private Vector              receivers;

  public SmsReceiverRegistry() {
    receivers = new Vector();
  }

  public final void closeAll() {
    synchronized (lock) {
      Enumeration enumeration = receivers.elements();
      while (enumeration.hasMoreElements()) {
        SmsReceiver pusher = (SmsReceiver) enumeration.nextElement();
        try {
          pusher.connection.close();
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
