/*
 * Holds one SMS: address, text, port, flags and an optional callback; SmsReceiver builds one per
 * received text, with flags 0 and no callback.
 */
package unnamed;

public final class SmsMessage {
  //
  // MESSAGE
  //

  String to;
  String text;
  int port;
  int flags;

  LoadCallback listener;

  public SmsMessage(String to, String text, int port, int flags, LoadCallback listener) {
    this.to = to;
    this.text = text;
    this.port = port;
    this.flags = flags;
    this.listener = listener;
  }

  /**
   * A tab-indented block of to, port and text for the log.
   */
  public final String toString() {
    StringBuffer buffer = new StringBuffer("\t[\n");
    buffer.append("\t\tto  : ").append(to).append("\n");
    buffer.append("\t\tport: ").append(port).append("\n");
    buffer.append("\t\ttext: ").append(text).append("\n");
    buffer.append("\t]");

    return buffer.toString();
  }
}
