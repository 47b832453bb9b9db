package ir.belvovik.toolkit;

/** Worker thread that runs the form's scroll adjustment.
 */
 final class WorkerThread extends Thread {
    private final EmailSendForm form;
    WorkerThread(EmailSendForm form) {
      super();
      this.form = form;
    }
    /**
     * Runs adjustScroll once on this thread, then the thread ends.
     */
    public final void run() {
      form.adjustScroll();
    }
}
