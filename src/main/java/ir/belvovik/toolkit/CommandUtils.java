// The longer built-in commands of Midlet.doCommand: str_*, script, generatehash, message1, content_len.
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;
import ir.belvovik.toolkit.parser.media.MediaPlaylist;

import java.io.IOException;
import java.io.InputStream;

import unnamed.PopupDialog;

final class CommandUtils
{
    /**
     * c:str_replace:<text>:<target>[:<replacement>], c:str_trim:<text>,
     * c:str_split:<text>:<separator>:<index>, c:str_encodeurl:<text>,
     * c:str_digits:<number>[:<language>] (the number in that language's digits).
     */
    static Object runStringCommand(String command, String[] args) throws IOException
    {
        // Each argument goes through processArg first, so the commands below only see processed
        // values.
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++)
        {
            values[i] = Midlet.instance.processArg(args[i]);
        }

        if ("str_replace".equals(command))
        {
            // Without a replacement the target is removed, e.g. "a-b" with "-" gives "ab".
            return MediaPlaylist.replaceAll(values[0], values[1],
                (values.length > 2) ? values[2] : "");
        }
        else if ("str_trim".equals(command))
        {
            return MediaPlaylist.trim(values[0]);
        }
        else if ("str_split".equals(command))
        {
            // The index counts from 0. An index past the parts throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            return MediaPlaylist.split(values[0], values[1])[Integer.parseInt(values[2])];
        }
        else if ("str_encodeurl".equals(command))
        {
            return MediaPlaylist.encodeUrl(values[0]);
        }
        else if ("str_digits".equals(command))
        {
            String language = (values.length > 1) ?
                values[1] : AppConfig.getInstance().getProperty("language");
            // Digits are turned western first so parseInt accepts an already localized number. No
            // language at all passes "".
            return MediaPlaylist.localizeNumber(
                Integer.parseInt(MediaPlaylist.toWesternDigits(values[0])),
                (language == null) ? "" : language);
        }

        // An unknown name prints a console note and gives null rather than an exception.
        System.out.println("Command not found: " + command);
        return null;
    }

    /** c:script:<url>[:<url>...]: runs each line of each file as an action. */
    static void runScript(String[] args) throws IOException
    {
        for (int i = 0; i < args.length; i++)
        {
            String loc = Midlet.instance.processArg(args[i]);
            // A missing file throws from readBytes, and the files after it are not run.
            String script = new String(new URL(loc).readBytes(), Midlet.instance.getToolkitEncoding());
            String[] lines = MediaPlaylist.splitByChar(script, '\n');
            for (int j = 0; j < lines.length; j++)
            {
                // Stripping '\r' makes CRLF files run like LF ones. Blank lines are skipped.
                String line = MediaPlaylist.trimChar(lines[j], '\r');
                if (line.length() > 0)
                {
                    // Lines run one after another on this thread. An ActionException stops the
                    // rest of the script.
                    Midlet.instance.processAction(line);
                }
            }
        }
    }

    /** c:generatehash:<text>[:<text>...]: the hash code of the texts joined by ':'. */
    static long generateHash(String[] args)
    {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < args.length; i++)
        {
            if (i > 0)
            {
                text.append(':');
            }
            text.append(Midlet.instance.processArg(args[i]));
        }
        // String.hashCode is an int widened to long, e.g. generatehash:a:b hashes "a:b".
        return text.toString().hashCode();
    }

    /** c:message1:<text>[:<caption>]: a popup over the page, closed by its button. */
    static void showMessage(String[] args)
    {
        String text = Midlet.instance.processArg(args[0]);
        String caption = (args.length > 1) ?
            Midlet.instance.processArg(args[1]) : AppConfig.getInstance().getString("ok");

        PopupDialog dialog = new PopupDialog(text, caption, null);
        dialog.showOver(Midlet.instance.getPaging(), 0, 0);
        // Only the caption button is known and it has no action, so choosing it just closes the
        // popup.
        dialog.addListener(new DialogListener(caption, null, null, null));
    }

    /** c:content_len:<url>: the length in bytes of the content at the URL. */
    static String getContentLength(String[] args) throws IOException
    {
        InputStream is = new URL(Midlet.instance.processArg(args[0])).openStream();
        if (is == null)
        {
            throw new IOException("Not found: " + args[0]);
        }
        try
        {
            long length = 0;
            byte[] buffer = new byte[1024];
            int read;
            // The content is read through to count it, so a long content costs its full download.
            while ((read = is.read(buffer)) > 0)
            {
                length += read;
            }
            return Long.toString(length);
        }
        finally
        {
            is.close();
        }
    }
}
