package unnamed;

/**
 * Runs a task repeatedly in its own thread.
 */
public final class Repeater {
   private Thread thread = null;
   private boolean running = false;
   private Runnable task;
   private int delay;
   private int period;
   private boolean fixedRate;
   
   /**
    * Creates a repeater with a given period.
    * 
    * @param period
    *           Period (milliseconds)
    */
   public Repeater(Runnable task, int period) {
      this(task, 0, period, false);
   }

   /**
    * Construct a repeater with an initial delay and a period (milliseconds).
    */
   public Repeater(Runnable task, int delay, int period) {
      this(task, delay, period, false);
   }

   /**
    * Construct a repeater.
    * 
    * @param delay
    *           Initial delay
    * @param period
    *           Period (milliseconds), must be positive
    * @param fixedRate
    *           Fixed rate flag
    */
   public Repeater(Runnable task, int delay, int period, boolean fixedRate) {
      // The period must be positive; the delay is stored without any check.
      if (task == null || period <= 0)
         throw new IllegalArgumentException("invalid");
      else {
         this.task = task;
         this.delay = delay;
         this.period = period;
         this.fixedRate = fixedRate;
      }
   }


   /**
    * Start or stop the repeater.
    * 
    * @param flag True to start, false to stop
    */
   public final void setRunning(boolean flag) {
      if (flag)
         start();
      else
         stop();
   }
   
   /**
    * Start the repeater, or interrupt the running thread.
    */
   public final void start() {
      if (thread == null) {
         thread = new TickerThread(this);
         synchronized (this.thread) {
            // running is set before the thread starts, so the ticker sees it true from its first
            // check.
            running = true;
            thread.start();
         }
      } else {
         synchronized (this.thread) {
            // Starting while a thread exists interrupts it instead of creating a second one.
            this.thread.interrupt();
         }
      }
   }

   /**
    * Stop the repeater.
    */
   public final void stop() {
      if (this.thread != null) {
         synchronized (this.thread) {
            running = false;
            // notify needs the thread's monitor, hence the synchronized block; clearing the field
            // lets a later start create a new thread.
            this.thread.notify();
            this.thread = null;
         }
      }
   }
   
   static boolean runningOf(Repeater r) {
      return r.running;
   }

   static Runnable taskOf(Repeater r) {
      return r.task;
   }

   static int delayOf(Repeater r) {
      return r.delay;
   }

   static int periodOf(Repeater r) {
      return r.period;
   }

   static boolean fixedRateOf(Repeater r) {
      return r.fixedRate;
   }

   static void clearThread(Repeater r, Thread t) {
      // Only the repeater's current thread may replace the reference; a thread left over from a
      // stop no longer matches and leaves it alone.
      if (r.thread == Thread.currentThread())
         r.thread = t;
   }

}
