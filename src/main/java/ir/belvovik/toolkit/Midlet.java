package ir.belvovik.toolkit;

import ir.belvovik.net.ArchiveUrlHandler;
import ir.belvovik.net.URL;
import ir.belvovik.net.UrlHandler;
import ir.belvovik.toolkit.parser.ContentParser;
import ir.belvovik.toolkit.parser.DicParser;
import ir.belvovik.toolkit.parser.HtmlParser;
import ir.belvovik.toolkit.parser.SmsTransferParser;
import ir.belvovik.toolkit.parser.TextParser;
import ir.belvovik.toolkit.parser.bluetooth.ErrorLog;
import ir.belvovik.toolkit.parser.media.MediaPlaylist;
import ir.belvovik.toolkit.parser.search.HtmlSearchHandler;
import ir.belvovik.toolkit.parser.search.SearchHandler;
import ir.belvovik.toolkit.parser.search.SearchLoader;
import ir.belvovik.toolkit.parser.search.SearchParser;
import ir.belvovik.toolkit.parser.search.TextSearchHandler;

import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.io.PushRegistry;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Archive;
import unnamed.AutoScrollContainer;
import unnamed.BitmapFont;
import unnamed.ChoiceItem;
import unnamed.DateParser;
import unnamed.Form;
import unnamed.InfoBuilder;
import unnamed.KeyMap;
import unnamed.Loader;
import unnamed.Locks;
import unnamed.Paging;
import unnamed.PopupDialog;
import unnamed.Resources;
import unnamed.SmsReceiverRegistry;
import unnamed.TextCodec;
import unnamed.TextInput;
import unnamed.Theme;
import unnamed.ThemeLoader;
import unnamed.GameScreen;
import unnamed.UrlArchive;
import unnamed.Widget;
import unnamed.XmlParser;

public class Midlet
    extends MIDlet
{
    public static Midlet instance;
    private GameScreen canvas;
    private Paging paging;
    private Form form;
    
    private Archive[] archives = new Archive[0];
    private KeyMapping[] layouts;
    private int hashCode = 0;
    
    private Vector searchHandlers = new Vector();
    private Hashtable parsers = new Hashtable();
    private Hashtable commands = new Hashtable();
    
    private SmsReceiverRegistry smsManager;
    private Locks dataPacketManager;
    
    private static final Object lock = new Object();

    public void startApp()
    {
        instance = this;
        if (this.canvas == null)
        {
            this.canvas = new MidletCanvas(this);
            URL.setHandlers(new UrlHandler[]
                  {
                    new ArchiveUrlHandler(),
                    new BelvoVikUrlHandler(),
                  });
            
            LoadingScreen loading = new LoadingScreen();
            this.canvas.show(loading);
            Display.getDisplay(this).setCurrent(this.canvas);
            
            loading.setBounds(
                0,
                0,
                this.canvas.getWidth(),
                this.canvas.getHeight());
            this.canvas.repaint();
            loading.onStart();
            
            AppConfig config = AppConfig.getInstance();

            this.paging = new Paging();
            this.paging.init();

            this.form = new Form(null);
            this.canvas.showAt(this.form, 0);
            this.form.setBounds(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
            this.form.append(this.paging);
            this.paging.requestFocus();

            // Add parsers to Hashtable
            parsers.put("html", new HtmlParser());
            parsers.put("transfer", new SmsTransferParser());
            parsers.put("dic", new DicParser());
            parsers.put("text", new TextParser());
            parsers.put(new String(new char[]{}), new AdvanceRegister());
            parsers.put("search", new SearchParser());
            
            searchHandlers.addElement(new TextSearchHandler());
            searchHandlers.addElement(new HtmlSearchHandler());

            // Add commands to Hashtable
            commands.put(new String(new char[]{}), new AdvanceRegister());
            
            String archivesString = config.getProperty("archives");
            if (archivesString != null && archivesString.length() > 0)
            {
                String[] archives = split(
                    archivesString, ';');
                for (int i = 0; i < archives.length; i++)
                {
                    try
                    {
                        processAction("c:addarchive:" + archives[i]);
                    }
                    catch (Exception ex)
                    {
                        ErrorLog.log("Midlet", null, ex);
                    }
                }
            }
            
            setHashCode(0);
            
            String start = config.getProperty(new String(new char[]{}));
            boolean isValid;
            try
            {
                isValid = start.equals(TextCodec.decode(""));
            }
            catch (Exception ex)
            {
                isValid = false;
            }
            
            if (isValid)
            {
                try
                {
                    processAction(start); 
                }
                catch (Exception ex)
                {
                }
                
                String waitForCloseString = config.getProperty("loadingwait");

                try
                {
                    loading.startAnimation(
                        Integer.parseInt(waitForCloseString));
                }
                catch (Exception ex)
                {
                    loading.startAnimation(0);
                }
                
                TextInput input = new TextInput();
                input.onKey(1, 96, 0, false);
                this.canvas.show(input);
                
                if (this.paging.getPageCount() == 0)
                {
                    throw new IllegalArgumentException("No page found!");
                }
                
                this.paging.requestFocus();
            }
        }
        
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(final boolean unconditional)
    {
        try
        {
            AppConfig configManager = AppConfig.getInstance();
            configManager.save();
        }
        catch (Exception ex)
        {
            ErrorLog.log("Midlet", null, ex);
        }
    }

    public void exit()
    {
        if (this.smsManager != null)
        {
            this.smsManager.closeAll();
        }

        Display.getDisplay(this).setCurrent(null);
        destroyApp(false);
        notifyDestroyed();
    }
    
    public SmsReceiverRegistry getSmsManager()
    {
        if (this.smsManager == null)
        {
            this.smsManager = new SmsReceiverRegistry();
        }
        return this.smsManager;
    }
    
    public Locks getDataPacketManager()
    {
        if (this.dataPacketManager == null)
        {
            this.dataPacketManager = new Locks();
        }
        return this.dataPacketManager;
    }
    
    public GameScreen getCanvas()
    {
        return this.canvas;
    }
  
    public String getToolkitEncoding()
    {
        String toolkitEncoding = AppConfig.getInstance().getProperty("toolkit_encoding");
        if (toolkitEncoding == null)
        {
            toolkitEncoding = "UTF-8";
        }
        return toolkitEncoding;
    }
    
    public Object doCommand(final String command)
    {
        return doCommand(command, null);
    }
    
    public Hashtable getCommands()
    {
        return this.commands;
    }
    
    public Hashtable getParsers()
    {
        return this.parsers;
    }
    
    public Vector getSearchHandler()
    {
        return this.searchHandlers;
    }
    
    public Object doCommand(final String command, String[] args)
    {
        try
        {
            if (command == null)
            {
                throw new IllegalArgumentException("null command");
            }
            
            if (args == null || args.length == 0)
            {
                args = new String[0];
            }
            
            AppConfig config = AppConfig.getInstance();

            if (command.charAt(0) == 'n')
            {
                if ("number".equals(command))
                {
                    return MediaPlaylist.toWesternDigits(
                        processArg(args[0]));
                }
                else if ("now".equals(command))
                {
                    return new DateParser().format(
                        new Date());
                }
                else if ("not".equals(command))
                {
                    if (args.length > 0)
                    {
                        String condition = instance.processArg(args[0]);
                        if ("true".equals(condition))
                        {
                            return "false";
                        }
                        else if ("false".equals(condition))
                        {
                            return "true";
                        }
                    }
                    
                    return "true";
                }
                
                Object result = executeCommand(command, args);
                return result;
            }
            
            if (command.charAt(0) == 'a' || "hashandler".equals(command))
            {
                if ("appproperty".equals(command))
                {
                    return getAppProperty(
                        processArg(args[0]));
                }
                else if ("addarchive".equals(command))
                {
                    if (args.length > 1)
                    {
                        boolean needXml = args.length < 3
                                          || "true".equals(args[2]);
                        addArchive(args[0], args[1], needXml);
                    }
                    return null;
                }
                else if ("and".equals(command))
                {
                    if (args.length > 0)
                    {
                        for (int i = 0; i < args.length; i++)
                        {
                            String arg = processArg(args[i]);
                            if (!"true".equals(arg))
                            {
                                // The expression is false.
                                return "false";
                            }
                        }
                        // All expressions are true.
                        return "true";
                    }
                    return null;
                }
                else if ("add".equals(command))
                {
                    if (args.length > 1)
                    {
                        int sum = 0;
                        for (int i = 0; i < args.length; i++)
                        {
                            try
                            {
                                sum += Integer.parseInt(
                                    processArg(args[i]));
                            }
                            catch (Exception ex)
                            {
                            }
                        }
                        return Integer.toString(sum);
                    }
                    return null;
                }
                else if ("addparser".equals(command)
                    || "addcommand".equals(command))
                {
                    if (args.length > 1)
                    {
                        try
                        {
                            String type = processArg(args[0]);
                            String url = processArg(args[1]);     
                            
                            Object commandObject = Class.forName(url).newInstance();
                            
                            if ("addparser".equals(command))
                            {
                                parsers.put(
                                    type,
                                    commandObject);
                            }
                            else
                            {
                                commands.put(
                                    type,
                                    commandObject);
                            }
                            
                            return "true";
                        }
                        catch (Exception ex)
                        {
                            ErrorLog.log("Midlet", "Error in " + command
                                  + ": " + args[0] + " ,URL: " + args[1],
                                ex);
                        }
                        
                        return "false";
                    }
                    return null;
                }
                else if ("addurlhandler".equals(command))
                {
                    if (args.length > 0)
                    {
                        String className = "";
                        try
                        {
                            className = processArg(args[0]);
                            UrlHandler handler = 
                                (UrlHandler) Class.forName(className).newInstance();
                            URL.addHandler(handler);
                            return "true";
                        }
                        catch (Exception ex)
                        {
                            System.out.println("Error in " + command
                                               + ": " + args[0]);
                        }
                        return "false";
                    }
                    return null;
                }
                else if ("addsearchhandler".equals(command))
                {
                    if (args.length > 0)
                    {
                        String className = "";
                        try
                        {
                            className = processArg(args[0]);
                            SearchHandler handler = 
                                (SearchHandler) Class.forName(className).newInstance();
                            searchHandlers.addElement(handler);
                            return "true";
                        }
                        catch (Exception ex)
                        {
                            System.out.println("Error in " + command
                                               + ": " + args[0]);
                        }
                        return "false";
                    }
                    return null;
                }
                else if ("addpush".equals(command))
                {
                    if (args.length > 0)
                    {   
                        final String[] request = args;
                        try
                        {
                            String url = instance.processArg(request[0]);
                            String filter = (request.length > 1 && request[1].length() > 0) ?
                                             instance.processArg(request[1]) : "*";
                            PushRegistry.registerConnection(
                                url,
                                Midlet.class.getName(),
                                filter);
                            
                            // No Error
                            if (request.length > 2)
                            {
                                instance.processAction(request[2]);    
                            }
                        }
                        catch (SecurityException ex)
                        {
                            // Security exception
                            if (request.length > 4)
                            {
                                try
                                {
                                    instance.processAction(request[4]);
                                }
                                catch (ActionException ajEx)
                                {
                                    ajEx.printStackTrace();
                                }
                            }
                            ErrorLog.log("StandardCommnads", "Error in add push", ex);
                        }
                        catch (Exception ex)
                        {
                            // Other exceptions
                            if (request.length > 3)
                            {
                                try
                                {
                                    instance.processAction(request[3]);
                                }
                                catch (ActionException ajEx)
                                {
                                    ajEx.printStackTrace();
                                }
                            }  
                            ErrorLog.log("StandardCommnads", "Error in add push", ex);
                        }
                    }
                    return null;
                }
                else if ("hashandler".equals(command))
                {
                    if (args.length > 0)
                    {
                        String method = processArg(args[0]);
                        boolean hasMethod =
                            (instance.getParsers().containsKey(
                                method)
                             ||
                             instance.getCommands().containsKey(
                                method));
                        return hasMethod ?
                            "true" : "false";
                    }
                    return null;
                }  
                
                Object result = executeCommand(command, args);
                return result;
            }
            
            if (command.charAt(0) == 'l')
            {
                if ("language".equals(command))
                {
                    if (args.length > 0)
                    {
                        String language = processArg(args[0]);
                        
                        if (setLanguage(
                            processArg(args[0])))
                        {
                            config.setProperty("language", language);
                        }
                    }                           
                    return config.getProperty("language");
                }
                else if ("layout".equals(command))
                {
                    if (args.length > 0)
                    {
                        String layout = processArg(args[0]);
                        if (setLayout(layout, null))
                        {
                            config.setProperty("layout", layout);
                        }
                    }                           
                    return config.getProperty("layout");
                }
                else if ("layouts".equals(command))
                {
                    if (args.length > 0)
                    {
                        String layouts = processArg(args[0], false);
                        String[] layoutsArray = split(layouts, ',');
                        
                        String path = config.getProperty("layoutspath");
                        if (path == null || path.length() == 0)
                        {
                            path = "/layouts/";
                            ErrorLog.log("Midlet", "Load default layouts");
                        }

                        this.layouts = SearchLoader.loadLayouts(
                            new URL(path),
                            KeyMap.getPlatform(),
                            layoutsArray);
                        
                        config.setProperty("layouts", layouts);
                        setLayout(layoutsArray[0], null);
                    }                           
                    return config.getProperty("layouts");
                }
                else if ("larger".equals(command))
                {
                    if (args.length > 1)
                    {
                        if (toInt(args[0]) > toInt(args[1]))
                        {
                            // Condition: true
                            if (args.length > 2)
                            {
                                return processArg(args[2]);
                            }
                            return "true";
                        }
                        else
                        {
                            // Condition: false
                            if (args.length > 3)
                            {
                                return processArg(args[3]);
                            }
                            return "false";
                        }
                    }
                    return null;
                }
                
                Object result = executeCommand(command, args);
                return result;
            }
            
            if (command.charAt(0) == 's')
            {
                if (command.startsWith("str_"))
                {
                    return CommandUtils.runStringCommand(command, args);
                }
                else if ("size".equals(command))
                {
                    int width = canvas.getWidth();
                    int height = canvas.getHeight();
                    
                    if ((width + height) > 396)
                    {
                        if ((width + height) > 560)
                        {
                            return "large";
                        }
                        else
                        {
                            return "medium";
                        }
                    }
                    return "small";
                }
                else if ("size-width".equals(command))
                {
                    int width = canvas.getWidth();
                    if (width < 240)
                    {
                        return "small";
                    }
                    else if (width < 360)
                    {
                        return "medium";
                    }
                    
                    return "large";    
                }
                else if ("size-height".equals(command))
                {
                    int width = canvas.getHeight();
                    if (width < 320)
                    {
                        return "small";
                    }
                    else if (width < 480)
                    {
                        return "medium";
                    }
                    
                    return "large";   
                }
                else if ("smaller".equals(command))
                {
                    if (args.length > 1)
                    {
                        if (toInt(args[0]) < toInt(args[1]))
                        {
                            // Condition: true
                            if (args.length > 2)
                            {
                                return processArg(args[2]);
                            }
                            return "true";
                        }
                        else
                        {
                            // Condition: false
                            if (args.length > 3)
                            {
                                return processArg(args[3]);
                            }
                            return "false";
                        }
                    }
                    return null;
                }
                else if ("script".equals(command))
                {
                    CommandUtils.runScript(args);
                    return null;
                }
                
                Object result = executeCommand(command, args);
                return result;
            }
            
            if ("exit".equals(command))
            {
                if (args.length > 0)
                {
                    String end = config.getProperty("end");
                    if (end != null
                        && "true".equals(processArg(args[0])))
                    {
                        processAction(end);
                        return null;
                    }
                }
                this.exit();
                return null;
            }
            else if ("generatehash".equals(command))
            {
                long hash = CommandUtils.generateHash(args);
                return Long.toString(hash);
            }
            else if ("back".equals(command))
            {
                this.paging.goBack(1);
                return null;
            }
            else if ("run".equals(command))
            {
                if (args.length > 0)
                {
                    Object[] actions = new Object[args.length];
                    for (int i = 0; i < args.length; i++)
                    {
                        String arg = processArg(args[i]);
                        actions[i] = processAction(arg)[0];
                    }
                    return actions[0];
                }
                return null;
            }
            else if ("direction".equals(command))
            {
                if (args.length > 0)
                {
                    String direction = processArg(args[0]);
                    config.setProperty("direction", direction);
                    boolean isRtl = "rtl".equals(direction);
                    canvas.setDirection(isRtl ? 1 : 0);
                }                           
                return config.getProperty("direction");
            }
            else if ("pagedirection".equals(command))
            {   
                return null;
            }
            else if ("theme".equals(command))
            {
                for (int i = 0; i < args.length; i++)
                {
                    try
                    {
                        String loc = processArg(args[i]);
                        URL url = new URL(loc);
                        ThemeLoader manager = new ThemeLoader();
                        if (manager.load(url, 
                            Theme.getCurrent()))
                        {
                            config.setProperty("theme", loc);
                            this.form.resetStyles();
                            applyTheme(this.form, Theme.getCurrent());
                            this.paging.setStyle(this.form.getStyle());
                            this.form.invalidate();
                            this.form.refresh();
                            config.setProperty("theme", loc);
                            return "true";
                        }
                    }
                    catch (Exception ex)
                    {
                        ErrorLog.log("Midlet", "Error in load theme", ex);
                    }
                }
                
                return "false";
            }
            else if ("property".equals(command)
                     || "p".equals(command))
            {
                String property = processArg(args[0]);
                if (args.length > 1)
                {
                    String old = config.getProperty(property);
                    if (old == null || args.length < 3
                        || "true".equals(args[2]))
                    {
                        config.setProperty(property, processArg(args[1]));
                    }
                }
                
                String value = config.getProperty(property);
                if (value == null)
                {
                    return "";
                }
                
                return config.getProperty(property);
            }
            else if ("psave".equals(command))
            {
                config.save();
                return null;
            }
            else if ("bundle".equals(command))
            {
                if (args.length > 0)
                {
                    String key = processArg(args[0]);
                    if (args.length > 1)
                    {
                        String bundle = processArg(args[1]);

                        return config.getProperty(bundle + "." + key);
                    }
                    return config.getString(key);
                }
                return null;
            }
            else if ("midlet".equals(command))
            {
                if (args.length > 0)
                {
                    String key = processArg(args[0]);

                    if ("name".equals(key))
                    {
                        key = "MIDlet-Name";
                    }
                    else if ("vendor".equals(key))
                    {
                        key = "MIDlet-Vendor";
                    }
                    else if ("version".equals(key))
                    {
                        key = "MIDlet-Version";
                    }

                    return getAppProperty(key);
                }
                return null;
            }
            else if ("touchsupport".equals(command))
            {
                if (KeyMap.getDeviceInfo().hasTouch())
                {
                    return "true";
                }
                return "false";
            }
            else if ("font".equals(command))
            {
                System.gc();

                for (int i = 0; i < args.length; i++)
                {
                    try
                    {   
                        String loc = processArg(args[i]);
                        URL url = new URL(loc);

                        InputStream is = url.openStream();
                        BitmapFont font = new BitmapFont();
                        try
                        {
                            font.load(is);
                        }
                        finally
                        {
                            try
                            {
                                is.close();
                            }
                            catch (Exception ex)
                            {
                                // Ignore
                            }
                        }

                        canvas.setFont(font);

                        if (this.paging != null)
                        {
                            this.paging.markDirty(true);
                            this.paging.repaint();
                        }

                        config.setProperty("font", loc);

                        // Font set
                        break;
                    }
                    catch (Exception ex)
                    {
                        // Try the next font
                    }
                }

                String font = config.getProperty("font");
                return font;
            }
            else if ("ispast".equals(command))
            {
                try
                {
                    if (args.length > 0)
                    {
                        Date date = new DateParser().parse(processArg(args[0]));
                        
                        Date now = new Date();
                        if (now.getTime() > date.getTime())
                        {
                            // Is Past
                            return "true";
                        }
                        // Not past
                        return "false";
                    }
                }
                catch (Exception ex)
                {
                    ErrorLog.log("Midlet", null, ex);
                }
                
                return null;
            }
            else if ("equal".equals(command))
            {
                if (args.length > 1)
                {
                    String variable = processArg(args[0]);
                    String value = processArg(args[1]);
                    if (variable != null && variable.equals(value))
                    {
                        // Condition: true
                        if (args.length > 2)
                        {
                            return processArg(args[2]);
                        }
                        return "true";
                    }
                    else
                    {
                        // Condition: false
                        if (args.length > 3)
                        {
                            return processArg(args[3]);
                        }
                        return "false";
                    }
                }
                return null;
            }
            else if ("elarger".equals(command))
            {
                if (args.length > 1)
                {
                    if (toInt(args[0]) >= toInt(args[1]))
                    {
                        // Condition: true
                        if (args.length > 2)
                        {
                            return processArg(args[2]);
                        }
                        return "true";
                    }
                    else
                    {
                        // Condition: false
                        if (args.length > 3)
                        {
                            return processArg(args[3]);
                        }
                        return "false";
                    }
                }
                return null;
            }
            else if ("esmaller".equals(command))
            {
                if (args.length > 1)
                {
                    if (toInt(args[0]) <= toInt(args[1]))
                    {
                        // Condition: true
                        if (args.length > 2)
                        {
                            return processArg(args[2]);
                        }
                        return "true";
                    }
                    else
                    {
                        // Condition: false
                        if (args.length > 3)
                        {
                            return processArg(args[3]);
                        }
                        return "false";
                    }
                }
                return null;
            }
            else if ("or".equals(command))
            {
                if (args.length > 1)
                {
                    try
                    {
                        String first = processArg(args[0]);
                        String second = processArg(args[1]);
                        return ("true".equals(first) || "true".equals(second))
                            ? "true" : "false";
                    }
                    catch (Exception ex)
                    {
                    }
                    
                    return "false";
                }
                return null;
            }
            else if ("trace".equals(command))
            {
                for (int i = 0; i < args.length; i++)
                {
                    System.out.println(
                        i + ": " +
                        processArg(args[i]));
                    System.out.println();
                }
                return null;
            }
            else if ("message1".equals(command))
            {
                CommandUtils.showMessage(args);
                return null;
            }
            else if ("message2".equals(command))
            {
                final String[] request = args;
                if (args.length > 1)
                {
                    String title = instance.processArg(request[0]);
                    String firstCaption = instance.processArg(request[1]);
                    String secondCaption =
                        (request.length > 2 && request[2].length() > 0) ?
                        instance.processArg(request[2]) : null;
                    String firstAction =
                        (request.length > 3) ?
                        request[3] : null;
                    String secondAction =
                        (request.length > 4) ?
                        request[4] : null;
                                            
                    PopupDialog dialog =
                        new PopupDialog(title, firstCaption, secondCaption);
                    dialog.showOver(instance.getPaging(), 0, 0);
                                    
                    dialog.addListener(
                        new DialogListener(
                            firstCaption,
                            firstAction,
                            secondCaption,
                            secondAction
                        )
                    );
                }
                return null;
            }
            else if ("message3".equals(command))
            {
                final String[] request = args;
                String title = instance.processArg(request[0]);
                PopupDialog dialog =
                    new PopupDialog(title, null, null);
                dialog.showOver(instance.getPaging(), 0, 0);
                
                MessageThread worker = 
                    new MessageThread(request, dialog);
                worker.start();
                return null;
            }
            else if ("info".equals(command))
            {
                InfoBuilder builder = new InfoBuilder();
                
                builder.put(
                    "name",
                    instance.getAppProperty("MIDlet-Name"));
                builder.put(
                    "version",
                    instance.getAppProperty("MIDlet-Version"));
                builder.put(
                    "platform",
                    KeyMap.getPlatform());
                builder.put(
                    "zone",
                    TimeZone.getDefault().getID());
                builder.put(
                    "touch",
                    KeyMap.getDeviceInfo().hasTouch() ? "true" : "false");
                builder.put(
                    "screen",
                    KeyMap.getDeviceInfo().getScreenSize().toString());
                
                return builder.build();
            }
            else if ("content_len".equals(command))
            {
                return CommandUtils.getContentLength(args);
            }
            else if ("thread".equals(command))
            {   
                String action = args[0];
                (new Thread(
                    new ActionRunner(
                        this,
                        action))).start();
                return null;
            }
            else if ("rand".equals(command))
            {
                Random ran = new Random();
                
                int min = (args.length > 0) ? 
                    Integer.parseInt(
                        instance.processArg(args[0])) : 0;
                if (args.length > 1)
                {
                    return Integer.toString(
                        min + 
                        ran.nextInt(
                            Integer.parseInt(
                                instance.processArg(args[1])) - min));
                }
                return Integer.toString(
                    min + 
                    ran.nextInt(
                        Integer.MAX_VALUE - min));
            }
            else if ("processarg".equals(command))
            {
                return processArg(args[0]);
            }
            else if ("hasapi".equals(command))
            {   
                final String[] request = args;
                
                if (args.length > 0)
                {
                    String api = instance.processArg(request[0]);    
                    if ("bluetooth".equals(api))
                    {
                        return KeyMap.hasBluetooth() ?
                            "true" : "false";
                    }
                    else if ("location".equals(api))
                    {
                        return KeyMap.hasLocation() ?
                            "true" : "false";
                    }
                    
                    return "false";
                }
                return "true";
            }
            
            Object result = executeCommand(command, args);
            return result;
        }
        catch (ActionException ex)
        {
            throw new ActionException(ex);
        }
        catch (Exception ex)
        {
            StringBuffer log = new StringBuffer();
            log.append(
                "Error in command: " + command + "\n");
            for (int i = 0; i < args.length; i++)
            {
                log.append("\t" + args[i] + "\n");
            }
            
            ErrorLog.log("Midlet", log.toString(), ex);
        }
        
        return null;
    }
    
    private Object executeCommand(String command, String[] args)
    {
        CommandHandler handler = (CommandHandler) commands.get(command);
        if (handler != null)
        {
            return handler.execute(command, args);
        }
        
        System.out.println("Command not found: " + command);
        return null;
    }
    
    private int toInt(final Object value)
    {
        try
        {
            return Integer.parseInt(
                this.processArg(value.toString()));
        }
        catch (Exception ex)
        {
        }
        return 0;
    }
    
    private void applyTheme(final Widget component, final Theme theme)
    {
        component.setMode(theme);
        component.markDirty(false);
        Enumeration children = component.getChildren();
        while (children != null && children.hasMoreElements())
        {
            this.applyTheme(
                (Widget)children.nextElement(), theme);
        }
    }
    
    public Archive addResource(String request)
    {
        String[] args = split(request, ':');
        
        if (args.length > 1)
        {
            boolean needXml = args.length < 3
                              || "true".equals(args[2]);
            return addArchive(args[0], args[1], needXml);
        }
        return null;
    }
    
    public Archive addArchive(String loader, String loc, boolean needXml)
    {
        // Search all archives to ensure that it is added before
        for (int i = 0; i < this.archives.length; i++)
        {
            if (this.archives[i] != null
                && this.archives[i].getUrl().toString().equals(loc.endsWith("/") ? loc : loc + "/"))
            {
                // Ignore the duplicate resource
                return this.archives[i];
            }
        }
        
        if (!loc.endsWith("/"))
        {
            // Add '/'
            loc = loc + "/";
        }
        
        Archive archive = null;
        try
        {
            if ("simple".equals(loader))
            {
                archive = new Loader(
                    new URL(loc),
                    needXml ? new XmlParser() : null);
            }
            else if ("index".equals(loader))
            {
                archive = new Resources(
                    new URL(loc),
                    needXml ? new XmlParser() : null);
            }
            else if ("url".equals(loader))
            {
                archive = new UrlArchive(
                    new URL(loc));
            }
            
            if (needXml)
            {   
                String hash = archive.getProperty("hashcode");
                if (hash != null)
                {
                    int code = Integer.parseInt(hash);
                    if (this.hashCode != 0
                        && code != this.hashCode)
                    {   
                        this.processAction("c:exit");
                    }
                    // Remember the archive's hashcode
                    this.setHashCode(code);
                }
            }
        }
        catch (Exception ex)
        {
            ErrorLog.log("Midlet",
                "Archive not found: " + loc, ex);
        }
        
        if (archive != null)
        {
            // Append the new archive
            Archive[] newArchives = new Archive[archives.length + 1];
            System.arraycopy(archives, 0, newArchives, 0, archives.length);
            newArchives[archives.length] = archive;
            archives = newArchives;
        }
        return archive;
    }
 
    public int getHashCode()
    {
        return this.hashCode;
    }
    
    public void setHashCode(int code)
    {
        this.hashCode = code;
        AppConfig.getInstance()
                 .setProperty("hashcode", Integer.toString(code));
    }
    
    public String getTitle(final String s)
    {
        for (int i = 0; i < this.archives.length; ++i)
        {
            if (this.archives[i] != null)
            {
                String name = this.archives[i].getTitle(s);
                if (name != null)
                {
                    return name;
                }
            }
        }
        return null;
    }
    
    public Archive[] getArchives()
    {
        return this.archives;
    }
    
    public Paging getPaging()
    {
        return this.paging;
    }
    
    public KeyMapping[] getLayouts()
    {
        return this.layouts;
    }
    
    public KeyMapping getLayout(String name)
    {
        for (int i = 0; i < layouts.length; ++i)
        {
            if (name.equals(layouts[i].getName()))
            {
                return layouts[i];
            }
        }
        return null;
    }
    
    public String processString(final String s)
    {
        return this.split(s, '\u0000')[0];
    }
    
    public String encodeString(final String s)
    {
        final char[] charArray = s.toCharArray();
        final StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < charArray.length; ++i)
        {
            final char c = charArray[i];
            if (c == ':' || c == ';' || c == '\\' || c == '{' || c == '}')
            {
                buffer.append("\\");
                buffer.append(c);
            }
            else if (c == '\n')
            {
                buffer.append("\\n");
            }
            else
            {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
    
    public String processArg(final Object arg)
    {
        return processArg(arg, true);
    }
    
    public String processArgWithError(final Object arg)
    {
        return processArgWithError(arg, true);
    }
    
    public String processArg(final Object arg, final boolean parse)
    {
        try
        {
            return processArgWithError(arg, parse);
        }
        catch (Exception ex)
        {
            ErrorLog.log("Midlet", null, ex);
            
            if (arg == null)
            {
                return "";
            }
            return arg.toString();
        }
    }
    
    public String processArgWithError(final Object arg, final boolean parse)
    {
        try
        {
            final String s = arg.toString();
            final StringBuffer buffer = new StringBuffer();
            final char[] charArray = s.toCharArray();
            for (int i = 0; i < charArray.length; ++i)
            {
                final char c = charArray[i];
                if (isEscaped(charArray, i))
                {
                    buffer.setLength(buffer.length() - 1);
                    if (c == 'n')
                    {
                        buffer.append('\n');
                    }
                    else
                    {
                        buffer.append(c);
                    }
                }
                else if (c == '{')
                {
                    final int index = this.findClosingBrace(charArray, i + 1);
                    buffer.append(this.processAction(
                        new String(charArray, i + 1, index - i - 1),
                        parse)[0]);
                    i = index;
                }
                else
                {
                    buffer.append(c);
                }
            }
            return buffer.toString();
        }
        catch (Exception ex)
        {
            throw new ActionException(ex);
        }
    }
    
    private Object executeAction(String action, boolean parse)
    {
        String s;
        while (true)
        {
            final String[] parts = this.split(action, ':');
            s = this.processArgWithError(parts[0], parse);
            if (s.equalsIgnoreCase("http")
                || s.equalsIgnoreCase("https")
                || s.equalsIgnoreCase("tel"))
            {
                if (!action.startsWith("tel:")
                   || action.indexOf('-') < 0)
                {
                    if (!action.startsWith("tel:")
                       || action.indexOf(',') < 0)
                    {
                        new UrlOpenThread(this, action).start();
                        break;
                    }
        
                    // Process call command
                    String tel = action.substring("tel:".length());
                    tel = instance.processArg(tel);
        
                    String[] nums = MediaPlaylist.splitByChar(tel, ',');
        
                    ToolkitPage page = new ToolkitPage();
                    ActionDispatcher disp = new ActionDispatcher();
        
                    for (int i = 0; i < nums.length; ++i)
                    {
                        ChoiceItem item = page.addTextItem(nums[i], "call");
                        item.setTag("tel:"
                            + nums[i]);
                        item.addListener(disp);
                    }
                    this.paging.showPage(page);
                }
                else
                {
                    // Process call command
                    int index = action.indexOf('-');
        
                    String startDigits = action.substring(
                        (index << 1) - action.length() + 1, index);
                    String endDigits = action.substring(index + 1);
                    String tel = action.substring(
                        0, index - endDigits.length());
        
                    int start = Integer.parseInt(
                        MediaPlaylist.toWesternDigits(startDigits));
                    int end = Integer.parseInt(
                        MediaPlaylist.toWesternDigits(endDigits));
        
                    ToolkitPage page = new ToolkitPage();
                    ActionDispatcher disp = new ActionDispatcher();
                    for (int i = start; i < end; ++i)
                    {
                        ChoiceItem item = page.addTextItem(
                            tel.substring(tel.indexOf(':') + 1) + i, "call");
                        item.setTag(tel + i);
                        item.addListener(disp);
                    }
                    this.paging.showPage(page);
                }
               
                return s;
            }
            else if (action.startsWith("email:")
                     || action.startsWith("mailto:"))
            {
                String from = (parts.length > 1) ?
                               this.processArg(parts[1]) : null;
                String subject = (parts.length > 2) ?
                               this.processArg(parts[2]) : null;
                
                EmailComposer mail = new EmailComposer(from, subject);
                this.paging.showPage(mail);
                
                return s;
            }
            else if (action.startsWith("sms:"))
            {
                String to = (parts.length > 1) ?
                               this.processArg(parts[1]) : null;
                String message = (parts.length > 2) ?
                               this.processArg(parts[2]) : null;
                
                ComposeBar sms = new ComposeBar(
                    to, message);
                this.paging.showPage(sms);
                
                return s;
            }
            else if (s.equals("command")
                     || s.equals("c"))
            {
                if (parts.length > 1)
                {
                    String command = this.processArg(parts[1]);
                    String[] request = null;
                    if (parts.length > 2)
                    {
                        request = new String[parts.length - 2];
                        System.arraycopy(parts, 2,
                            request, 0, request.length);
                    }
                    return this.doCommand(command, request);
                }
                return s;
            }
            else if ("w".equals(s)
                     || "widget".equals(s))
            {
                if (parts.length > 1)
                {
                    String type = this.processArg(parts[1]);
                    String url = (parts.length > 2) ?
                                 parts[2] : null;
                    String[] request = new String[0];
                    if (parts.length > 3)
                    {
                        request = new String[parts.length - 3];
                        System.arraycopy(parts, 3,
                            request, 0, request.length);
                    }
                    else if (url != null)
                    {
                        // Set default request
                        String[] def = getDefaultParams(url);
                        if (def != null)
                        {
                            request = def;
                        }
                    }
                    final ContentParser parser = (ContentParser) this.parsers.get(type);
                    if (parser != null)
                    {
                        final Widget widget = parser.parse(url, request);
                        if (widget != null
                            && parse)
                        {
                            synchronized (lock)
                            {
                                this.paging.showPage(widget);
                            }
                        }
                        return widget;
                    }
                    System.out.println("Parser not found: "
                                       + type + " ,URL: " + url);
                }
                return s;
            }
            else if ("html".equals(s))
            {
                action = "w:"
                         + action;
            }
            else if ("p".equals(s)
                     || "property".equals(s))
            {
                action = "c:"
                         + action;
            }
            else
            {
                break;
            }
        }
        return s;
    }
    
    public String[] getDefaultParams(final String loc)
    {
        for (int i = 0; i < this.archives.length; ++i)
        {
            if (this.archives[i] != null)
            {
                String[] params = this.archives[i].getParams(loc);
                if (params != null
                    && params.length > 0)
                {
                    return this.split(params[0], ':');
                }
            }
        }
        return null;
    }
    
    public Object[] processAction(final String action)
    {
        return processAction(action, true);
    }
    
    public AutoScrollContainer getLastForm()
    {
        Widget parent = this.paging;
        Widget child;
        while((child = parent.getFocusedChild()) != null
              && !(child instanceof AutoScrollContainer))
        {
            parent = child;
        }
        return (AutoScrollContainer)child;
    }
    
    public Object[] processAction(final String action, final boolean parse)
    {
        try
        {
            if (action != null && action.length() > 0)
            {
                final String[] split = split(action, ';');
                final Object[] actions = new Object[split.length];
                for (int i = 0; i < split.length; ++i)
                {
                    actions[i] = executeAction(
                        split[i],
                        parse);
                }
                return actions;
            }
        }
        catch (ActionException ex)
        {
            throw new ActionException(ex);
        }
        catch (Exception ex)
        {
            ErrorLog.log("Midlet",
                "Error in action: " + action, ex);
        }
        return new Object[]{""};
    }
    
    public String[] split(final String s, final char ch)
    {
        final Vector vector = new Vector();
        final StringBuffer buffer = new StringBuffer();
        final char[] charArray = s.toCharArray();
        for (int i = 0; i < charArray.length; ++i)
        {
            final char c = charArray[i];
            if (isEscaped(charArray, i))
            {
                if (ch == c)
                {
                    buffer.setLength(buffer.length() - 1);
                }
                buffer.append(c);
            }
            else if (c == ch)
            {
                vector.addElement(buffer.toString());
                buffer.setLength(0);
            }
            else if (c == '{')
            {
                final int index = this.findClosingBrace(charArray, i + 1);
                buffer.append(new String(charArray, i, Math.min(index + 1, charArray.length) - i));
                i = index;
            }
            else
            {
                buffer.append(c);
            }
        }
        if (buffer.length() > 0)
        {
            vector.addElement(buffer.toString());
        }
        final String[] array = new String[vector.size()];
        for (int j = 0; j < vector.size(); ++j)
        {
            array[j] = (String)vector.elementAt(j);
        }
        return array;
    }
    
    private static boolean isEscaped(final char[] array, int i)
    {
        boolean b;
        int j;
        for (b = false, j = i - 1; j >= 0 && array[j] == '\\'; --j)
        {
            b = !b;
        }
        return b;
    }
    
    private int findClosingBrace(final char[] array, int i)
    {
        while (i < array.length)
        {
            final char c = array[i];
            if (c == '}' && !isEscaped(array, i))
            {
                break;
            }
            if (c == '{' && !isEscaped(array, i))
            {
                i = this.findClosingBrace(array, i + 1);
            }
            ++i;
        }
        return i;
    }
    
    private boolean setLanguage(String arg)
    {
        AppConfig config = AppConfig.getInstance();
        config.setProperty("language", arg);

        String res = config.getProperty("languagepath");
        if (res == null)
        {
            // DEFAULT path
            res = "/{p:language}";
        }
        
        String[] resources = this.split(res, ';');
        for (int i = 0; i < resources.length; i++)
        {
            try
            {
                String loc = this.processArg(resources[i]);
                if (config.getProperty("language") != null)
                {
                    try
                    {
                        InputStream is = new URL(loc).openStream();
                        config.load(is, "UTF-8");
                    }
                    catch (Exception ex)
                    {
                        System.out.println(
                            "Error in loading language resource: "
                            + loc);
                    }
                }
            }
            catch (Exception ex)
            {
                ErrorLog.log("Midlet", null, ex);
            }
        }
        
        boolean isRtl = "fa".equals(arg)
                        || "ar".equals(arg);
  
        canvas.setDirection(isRtl ? 1 : 0);
        return setLayout(arg, null);
    }
    
    public boolean setLayout(final String layout, PageScreen screen)
    {
        try {
            int i = -1;
            if (this.layouts != null)
            {
                for (int j = 0; j < layouts.length; ++j)
                {
                    if (layout.endsWith(layouts[j].getName()))
                    {
                        i = j;
                        break;
                    }
                }
            }

            if (i < 0)
            {
                return false;
            }

            KeyMapping lastMap = layouts[0];
            layouts[0] = layouts[i];
            layouts[i] = lastMap;

            if (screen != null)
            {
                TabbedMenu menu = screen.getMenu();
                if (menu != null)
                {
                    menu.buildButtons(this.getLanguages());
                }
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    public String[] getLanguages()
    {
        int i = 0;
        String[] langs = new String[layouts.length];
        for (; i < langs.length; ++i)
        {
            langs[i] = layouts[i].getName();
        }
        return langs;
    }
    
    public void back()
    {
        try
        {
            instance.processAction("c:back");
        }
        catch (ActionException ex)
        {
            ex.printStackTrace();
        }
    }
    
    static Form getForm(final Midlet midlet)
    {
        return midlet.form;
    }
}
