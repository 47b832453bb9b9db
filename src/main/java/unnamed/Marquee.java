// A one-line text; text wider than the widget scrolls through it (ScrollLoop) while it is on screen.
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Marquee extends Widget {

    private String text;

    /** Alignment of a text that fits: 2 centred, else at the start. */
    private final int alignment;

    /** Distance of the text's start edge from the start side of the widget. */
    private int offset;

    private boolean running;

    public Marquee(String text) {
        this(text, 0);
    }

    public Marquee(String text, int alignment) {
        this.text = text;
        this.alignment = alignment;
        setEnabled(false);
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        // New text starts again from the start side.
        offset = 0;
        invalidate();
        repaint();
    }

    public final Size getMinimumSize() {
        TextFont font = getEffectiveFont();
        return new Size(font.getTextWidth(text) + getSurface().left + getSurface().right,
                font.getLineHeight() + getSurface().top + getSurface().bottom);
    }

    /**
     * Whether the marquee is part of the widget tree on the screen.
     */
    public final boolean isShown() {
        Widget w = this;
        // The root itself isn't checked for visibility; a tree whose top is not a RootWidget
        // counts as not shown.
        while (w.getParent() != null) {
            if (!w.isVisibleInParent()) {
                return false;
            }
            w = w.getParent();
        }
        return w instanceof RootWidget;
    }

    protected final void paintContent(Graphics g) {
        Bounds b = getPaintBounds();
        TextFont font = getEffectiveFont();
        int width = font.getTextWidth(text);
        // Centres the line vertically: line height 12 in a 20-high area gives y = top + 4.
        int y = b.getY() + ((b.getHeight() - font.getLineHeight()) >> 1);
        int start = offset;
        // Text that fits stops scrolling; ScrollLoop ends once isRunning turns false.
        if (width <= b.getWidth()) {
            running = false;
            // Only bit 2 of alignment is read.
            start = (alignment & 2) != 0 ? (b.getWidth() - width) >> 1 : 0;
        } else if (!running) {
            running = true;
            new Thread(new ScrollLoop(this, 2, 100)).start();
        }
        // For right-to-left text (isVisible()) the position is measured from the right edge, else
        // from the left.
        font.drawText(g, text, isVisible() ? b.getX() + b.getWidth() - start : b.getX() + start, y, isVisible());
    }

    // ScrollLoop's view of the marquee; the loop ends when the marquee is no longer on screen.
    static boolean isRunning(Marquee m) {
        if (!m.isShown()) {
            // Leaving the screen ends the loop; the next paint on screen starts a new one.
            m.running = false;
        }
        return m.running;
    }

    static int getOffset(Marquee m) {
        return m.offset;
    }

    static void setOffset(Marquee m, int offset) {
        m.offset = offset;
    }

    static int getTextWidth(Marquee m) {
        return m.getEffectiveFont().getTextWidth(m.text);
    }

    // step is negative for right-to-left text; the text moves towards the start side either way.
    static void scrollBy(Marquee m, int step) {
        // Either way offset drops by the size of the step: step 2 with left-to-right text and step
        // -2 with right-to-left text both subtract 2.
        m.offset -= m.isVisible() ? -step : step;
    }
}
