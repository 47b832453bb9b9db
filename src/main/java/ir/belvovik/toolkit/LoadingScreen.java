/*
 * Splash widget that shows loading images chosen by the "loadingmode" setting, then slides them
 * away before control returns to the paging. The constructor fills frames, and onStart records
 * when the screen appeared. startAnimation waits out what remains of a minimum delay, then a
 * Repeater calls run every 100 ms. Each run moves the last frame along a quartic curve until it
 * leaves the top, then drops it and waits loopDelay ticks before the next. When the only remaining
 * frame has left, hideLoading stops the repeater and notifies the paging.
 */
package ir.belvovik.toolkit;

import ir.belvovik.net.URL;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Loader;
import unnamed.Paging;
import unnamed.Repeater;
import unnamed.XmlParser;
import unnamed.Widget;

final class LoadingScreen extends Widget implements Runnable {
    /**
     * Frames are used from the end. The last element is the moving foreground, and the one before
     * it is drawn still behind it. run removes the last element to reveal the next.
     */
    private Image[] frames;

    private int frameOffset = 0;
    private int tick = 0;

    private Repeater animator;
    private long startTime = 0;

    private int loopDelay;

    public LoadingScreen() {
        setBackground(0);

        try {
            String loadingMode = AppConfig.getInstance().getProperty("loadingmode");
            String loadingPath = AppConfig.getInstance().getProperty("loadingpath");

            if ("mode5".equals(loadingMode)) {
                String[] parts = Midlet.instance.split(loadingPath, ';');
                frames = new Image[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    URL url = new URL(Midlet.instance.processArg(parts[i]));
                    InputStream in = null;
                    try {
                        in = url.open();
                        if (in != null) {
                            // Paths are stored in reverse, so the first listed path is the first
                            // to slide away. For example, "a;b" gives {b, a}: a slides off first,
                            // then b.
                            frames[parts.length - i - 1] = Image.createImage(in);
                        } else {
                            System.out.println("Loading file not found: " + url);
                        }
                    } catch (Exception e) {
                        System.out.println("url: " + url);
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            } else if ("mode4".equals(loadingMode)) {
                Loader loader = new Loader(new URL(loadingPath), new XmlParser());

                Random rand = new Random();
                int index = rand.nextInt(loader.size() - 1);

                // "default.png" is last, so it slides away first and reveals the randomly numbered
                // image.
                frames = new Image[]{
                    Image.createImage(loader.open(index + ".png")),
                    Image.createImage(loader.open("default.png"))
                };
            } else if ("mode3".equals(loadingMode)) {
                Loader loader = new Loader(new URL("/loading/"), new XmlParser());

                Random rand = new Random();
                int index = rand.nextInt(loader.size());
                Enumeration files = loader.names();

                // Skips index names so that a random entry of the "/loading/" listing is loaded.
                for (int i = 0; i < index; i++) {
                    files.nextElement();
                }

                frames = new Image[]{
                    Image.createImage(loader.open(files.nextElement().toString()))
                };
            } else if ("mode2".equals(loadingMode)) {
                frames = new Image[]{
                    Image.createImage("/loading.png"),
                    Image.createImage("/preloading.png")
                };
            } else {
                Image img;
                try {
                    // Tries an image named after the first value returned for "c:size". On any
                    // failure it falls back to "/loading.png".
                    img = Image.createImage("/loading_" + Midlet.instance.processAction("c:size")[0] + ".png");
                } catch (Exception e) {
                    img = Image.createImage("/loading.png");
                }

                frames = new Image[]{img};

            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    protected final void onStart() {
        startTime = new Date().getTime();
    }

    protected final void paintContent(Graphics g) {
        if (frames != null) {
            if (frames.length > 1 && frames[frames.length - 2] != null) {
                g.drawImage(frames[frames.length - 2], getWidth() >> 1, getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
            }

            if (frames.length > 0) {
                // After the translate, the clip's bottom edge still sits at getHeight() in
                // untranslated coordinates, so the shifted frame never draws below the widget. The
                // original clip and translation are restored afterwards.
                g.translate(0, frameOffset);

                int cx = g.getClipX();
                int cy = g.getClipY();
                int cw = g.getClipWidth();
                int ch = g.getClipHeight();
                g.setClip(0, 0, getWidth(), getHeight() - frameOffset);

                if (frames[frames.length - 1] != null) {
                    g.drawImage(frames[frames.length - 1], getWidth() >> 1, getHeight() >> 1, Graphics.VCENTER | Graphics.HCENTER);
                }
                
                g.setClip(cx, cy, cw, ch);
                g.translate(0, -frameOffset);
            }
        }
    }

    protected final void startAnimation(int delay) {
        long now = new Date().getTime();
        int t = 0;

        // delay is in seconds. If fewer than delay*1000 ms have passed since onStart, t is the
        // remaining time and tick starts at -t/100, so run waits that many 100 ms periods. For
        // example, delay 2 with 500 ms elapsed gives t = 1500 and tick = -15.
        if (now - startTime < delay * 1000) {
            t = (int) (delay * 1000 - now + startTime);
        }

        if (frames == null || frames.length <= 0) {
            hideLoading();
        } else {
            tick = -t / 100;
            animator = new Repeater(this, 0, 100);
            animator.setRunning(true);
        }

        // loopDelay ticks of 100 ms add up to delay seconds, which is the pause between frames.
        loopDelay = delay * 10;
    }

    public final void run() {
        tick++;
        if (tick > 0) {
            // The offset is 16 - (tick-2)^4. Tick 1 gives 15, tick 2 gives 16, tick 4 gives 0 and
            // tick 6 gives -240. The frame dips slightly, then speeds upward.
            int loadSequence = tick - 2;
            int power = 1;
            for (int i = 0; i < 4; i++) {
                power *= loadSequence;
            }

            frameOffset = 16 - power;
            repaint();

            // Once the frame is wholly above the top, either the next frame is queued after a
            // pause of loopDelay ticks, or, if it was the last, the screen is hidden.
            if (frameOffset < -getHeight()) {
                if (frames.length > 1) {
                    tick = -loopDelay;
                    frameOffset = 0;

                    Image[] newFrames = new Image[frames.length - 1];
                    System.arraycopy(frames, 0, newFrames, 0, newFrames.length);
                    frames = newFrames;
                } else {
                    hideLoading();
                }
            }
        }

    }

    /**
     * Stops and releases the repeater, removes this widget from the canvas, and tells the paging
     * that loading has ended.
     */
    private void hideLoading() {
        if (animator != null) {
            animator.setRunning(false);
            animator = null;
        }
        Midlet.instance.getCanvas().hide(this);

        Paging paging = Midlet.instance.getPaging();
        paging.onLoadingHidden();
    }
}
