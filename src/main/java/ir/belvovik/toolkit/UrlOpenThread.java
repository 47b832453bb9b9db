// Opens a web or phone link (http:, https:, tel:) through the platform, off the event thread.
package ir.belvovik.toolkit;

import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;

final class UrlOpenThread
    extends Thread
{
    private final Midlet midlet;
    private final String url;

    UrlOpenThread(Midlet midlet, String url)
    {
        this.midlet = midlet;
        this.url = url;
    }

    /**
     * platformRequest is called on this thread so that the event thread never waits on it.
     */
    public void run()
    {
        try
        {
            if (this.midlet.platformRequest(this.url))
            {
                // The platform asks the MIDlet to exit before it opens the link
                this.midlet.exit();
            }
        }
        catch (Exception ex)
        {
            // A failure is logged with the URL, and the MIDlet keeps running.
            ErrorLog.log("UrlOpenThread", "Error in opening: " + this.url, ex);
        }
    }
}
