package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * A keyboard button that sends key events for its keys. A quick repeated
 * press cycles through the keys; holding the button repeats at intervals
 * until it is released.
 */
final class KeyRepeater extends ToggleItem implements NotificationListener {
   /**
    * Shared by every button: firstDelay is both the wait before a held key starts repeating and
    * the window in which a new press cycles to the next key; repeatDelay is the gap between
    * repeats.
    */
   private static int firstDelay = 800;
   private static int repeatDelay = 100;
   
   /**
    * One static Timer runs the repeat tasks of all buttons.
    */
   private static Timer timer = new Timer();

   private long lastPress = 0; // time of last click
   
   private long initialDelay;
   private long interval;
   
   private int[] keys;
   private int keyIndex = 0;
   private int currentKey = 0;
   
   private TimerTask repeatTask;
   
   /**
    * Construct a keyboard button.
    * 
    * @param label
    *           The label to be assigned to the button.
    * @param keys
    * @param controlKey
    */
   public KeyRepeater(String label, int[] keys, boolean controlKey) {
      this(label, keys, firstDelay, repeatDelay, controlKey);
   }
   
   private KeyRepeater(String label, int[] keys, long initialDelay, long interval, boolean controlKey) {
      super(label);
      this.keys = keys;
      this.initialDelay = initialDelay;
      this.interval = interval;

      this.addListener(this);

      this.buttonSelectText = null;
      
      if (controlKey) {
         if ("Del".equals(label)) {
            this.buttonText = "KEYBOARD-CONTROL2";
            this.buttonDownText = "KEYBOARD-CONTROL2-DOWN";
         } else {
            this.buttonText = "KEYBOARD-CONTROL";
            this.buttonDownText = "KEYBOARD-CONTROL-DOWN";
         }
      } else {
         this.buttonText = "KEYBOARD";
         this.buttonDownText = "KEYBOARD-DOWN";
      }
      this.reset();
   }
   
   /**
    * @return the keys associated with this item
    */
   public final int[] getKeys() {
      return keys;
   }
   
   /**
    * @param keys the keys to set
    */
   public final void setKeys(int[] keys) {
      this.keys = keys;
   }

   /**
    * Press, cycle or release the key when the button state changes.
    */
   public final void onNotify(Object source, String prop) {
      // State changes on a button with no keys are ignored.
      if (prop.equals("State") && keys != null) { 
         if (isChecked()) {
            long now;
            // A press within 800 ms of the previous one, on a button with several keys, moves to
            // the next key and wraps: keys {a, b, c} pressed four times quickly send a, b, c, a.
            if ((now = System.currentTimeMillis()) - lastPress <= firstDelay && this.keys.length != 1) { 
               keyIndex++;
               if (keyIndex > keys.length - 1)
                  keyIndex = 0;
               
               // Repeat the key press event if on fast press
               currentKey = keys[keyIndex];
               this.repeatKey(currentKey);  
            } else {
               keyIndex = 0;
               
               // It is a single event, press the key
               currentKey = keys[keyIndex];
               this.fireKey(1, currentKey);
            }
            lastPress = now;

            // Start the repeat task
            repeatTask = new KeyRepeatTask(this);
            // Every press schedules a task that starts after initialDelay and recurs every
            // interval until a release cancels it.
            timer.schedule(repeatTask, initialDelay, interval);
            
         } else {
            // Stop the repeat task and release the key
            if (repeatTask != null)
               repeatTask.cancel();
            // Releases whichever key the last press sent, so the release matches even after
            // cycling.
            this.fireKey(2, currentKey);
         }
      }
   }
   
   // Sends the held key again: released and pressed.
   static void repeat(KeyRepeater key) {
      // Release comes before press so each repeat reaches listeners as a complete press.
      key.fireKey(2, key.currentKey);
      key.fireKey(1, key.currentKey);
   }

   /**
    * 
    * @param keyCode
    */
   private void repeatKey(int keyCode) {
      // Press and release key -8 before pressing the new key
      this.fireKey(1, -8);
      this.fireKey(2, -8);
      this.fireKey(1, keyCode);
      
      // Chiude il timertask che provoca la ricezione periodica degli eventi di tipo KEY_RELEASED and KEY_PRESSED
      if (repeatTask != null)
         repeatTask.cancel();
   }
}
