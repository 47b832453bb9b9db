/*
 * Header bar for a SlideContainer, with a scrolling label between two arrow buttons: the end
 * button sits at the left edge and the start button at the right. Taps on the left or right half
 * call the container's advance or showNext, and isVisible swaps both which call each half makes
 * and which arrow each button shows. setMode picks the buttons' skins or text arrows from the
 * theme, and message 8 lays out the buttons and the label.
 */
package unnamed;

final class SliderBar extends Widget {
    private Marquee label;
    private ToggleItem startButton;
    private ToggleItem endButton;
    private final SlideContainer sliderListener;

    public SliderBar(SlideContainer listener) {
        this.sliderListener = listener;
        label = new Marquee("", 2);
        append(label);
        startButton = new ToggleItem();
        append(startButton);
        // The button skin names stay null until setMode fills them from the theme.
        startButton.setEnabled(false);
        startButton.buttonText = null;
        startButton.buttonSelectText = null;
        endButton = new ToggleItem();
        append(endButton);
        endButton.buttonText = null;
        endButton.buttonSelectText = null;
        applyMode(true);
        setEnabled(false);
    }

    public final void dispatchPointer(int type, int x, int y, long time, PointerState context) {
        Bounds bounds;
        if((bounds = getBounds()).contains(x, y)) {
            // Only the horizontal position decides; for example, x 59 in a 120-wide bar at x 0 is
            // in the left half, since 59 < 60.
            if(x - bounds.getX() < bounds.getWidth() >> 1) {
                if(this.isVisible()) {
                    sliderListener.advance();
                } else {
                    sliderListener.showNext();
                }
            } else if(this.isVisible()) {
                sliderListener.showNext();
            } else {
                sliderListener.advance();
            }
        }

    }

    public final Size getMinimumSize() {
        // Height is the start button's minimum height when the button exists, else one font line,
        // plus top and bottom insets; width follows the container.
        int height = this.getEffectiveFont().getLineHeight();
        if(this.startButton != null) {
            height = this.startButton.getMinimumSize().getHeight();
        }

        height += this.getSurface().top + this.getSurface().bottom;
        return new Size(this.sliderListener.getWidth(), height);
    }

    public final void setMode(Theme theme) {
        super.setMode(theme);
        Skin decoration;
        if((decoration = theme.getSkin("SLIDER-HEADER")) == null) {
            decoration = Decorations.NONE;
        }

        this.setDecoration(decoration);
        if(this.startButton != null) {
            this.startButton.buttonText = this.isVisible()?"SLIDER-PREV-NORMAL":"SLIDER-NEXT-NORMAL";
            this.startButton.buttonSelectText = this.startButton.buttonText;
            this.startButton.buttonDownText = this.isVisible()?"SLIDER-PREV-DOWN":"SLIDER-NEXT-DOWN";
            // When the theme has an image for the skin name, the button gets empty text; otherwise
            // it gets a text arrow.
            if(theme.hasImage(this.startButton.buttonText)) {
                this.startButton.setText("");
            } else {
                this.startButton.setText(this.isVisible()?" < ":" > ");
            }

            this.startButton.reset();
            this.endButton.buttonText = this.isVisible()?"SLIDER-NEXT-NORMAL":"SLIDER-PREV-NORMAL";
            this.endButton.buttonSelectText = this.endButton.buttonText;
            this.endButton.buttonDownText = this.isVisible()?"SLIDER-NEXT-DOWN":"SLIDER-PREV-DOWN";
            if(theme.hasImage(this.endButton.buttonText)) {
                this.endButton.setText("");
            } else {
                this.endButton.setText(this.isVisible()?" > ":" < ");
            }

            this.endButton.reset();
        }

    }

    public final void onMessage(int message, Object data) {
        Bounds bounds;
        if(8 == message && this.getWidth() > 0 && this.getHeight() > 0) {
            bounds = this.getBounds();
            int x = bounds.getX();
            int y = bounds.getY();
            if(this.startButton != null) {
                Size size = this.startButton.getMinimumSize();
                // Buttons are centred vertically; for example, a 30-high bar and a 20-high button
                // give an offset of (30 - 20) >> 1 = 5.
                this.startButton.setBounds(x + bounds.getWidth() - size.getWidth(), y + (bounds.getHeight() - size.getHeight() >> 1), size.getWidth(), size.getHeight());
                size = this.endButton.getMinimumSize();
                this.endButton.setBounds(x, y + (bounds.getHeight() - size.getHeight() >> 1), size.getWidth(), size.getHeight());
                this.reset();
                // The label fills the gap between the buttons and is one font line high, centred
                // vertically; height 30 and line height 14 give y = 8.
                this.label.setBounds(this.endButton.getWidth(), this.getHeight() - this.getEffectiveFont().getLineHeight() >> 1, this.getWidth() - this.endButton.getWidth() - this.startButton.getWidth(), this.getEffectiveFont().getLineHeight());
                return;
            }

            // Without buttons, the label spans the full width.
            this.label.setBounds(0, this.getHeight() - this.getEffectiveFont().getLineHeight() >> 1, this.getWidth(), this.getEffectiveFont().getLineHeight());
        }

    }

    /**
     * These static accessors give package code access to the private parts.
     */
    static Marquee getLabel(SliderBar bar) {
        return bar.label;
    }

    static ToggleItem getStartButton(SliderBar bar) {
        return bar.startButton;
    }

    static ToggleItem getEndButton(SliderBar bar) {
        return bar.endButton;
    }
}
