package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * This is a private class for internal use by PopupDialog.
 */
final class PopupLayout extends Widget implements EventHandler
{
    /**
     * Creates the layout with a content widget and up to two buttons.
     */
    public PopupLayout(PopupDialog screen, Widget content, String topText, String bottomText)
    {
        this.screen = screen;

        this.content = content;
        append(content);

        // A null text leaves that button out.
        if (topText != null)
        {
            topButton = new ToggleItem(topText);
            append(topButton);
            topButton.addListener(this);
            topButton.setEnabled(true);
        }

        if (bottomText != null)
        {
            bottomButton = new ToggleItem(bottomText);
            append(bottomButton);
            bottomButton.addListener(this);
            bottomButton.setEnabled(true);
        }

        reset();
    }

    /**
     * Returns the minimum size of this layout, which is determined by
     * the space required by the content and the toggle buttons.
     */
    public final Size getMinimumSize()
    {
        int height = this.getSurface().left + this.getSurface().right;
        // Three quarters of the screen width, e.g. 180 px on a 240 px screen.
        int width = screen.getWidth() * 3 / 4 - this.getSurface().top - this.getSurface().bottom;

        if (topButton != null)
        {
            height += topButton.getMinimumSize().getHeight();
        }

        final int contentSize = content.getPreferredHeight(width);
        // Content of 10 px or less makes the layout as tall as it is wide.
        final int total = (contentSize > 10) ? height + contentSize : width;

        return new Size(width, total);
    }

    /**
     * This widget listens to toolkit layout messages and places the
     * content and the buttons inside its paint bounds.
     * 
     * @param  message          a valid control or change message
     */
    public final void onMessage(int message, Object instance)
    {
        final Bounds paintBounds;

        if (message == 8 && this.getWidth() > 0 && this.getHeight() > 0)
        {
            paintBounds = this.getPaintBounds();

            // topButton is laid out here unchecked, so a bottom button needs a top button too.
            if (bottomButton != null)
            {
                //
                // Two buttons side by side at the bottom
                //
                final int buttonHeight = bottomButton.getMinimumSize().getHeight();

                content.setBounds(paintBounds.getX(), paintBounds.getY(), paintBounds.getWidth(), paintBounds.getHeight() - buttonHeight);
                // Each button gets half the width; an odd width leaves one pixel unused, e.g. 181
                // gives 90 and 90.
                topButton.setBounds(paintBounds.getX(), paintBounds.getY() + paintBounds.getHeight() - buttonHeight, paintBounds.getWidth() >> 1, buttonHeight);
                bottomButton.setBounds(paintBounds.getX() + (paintBounds.getWidth() >> 1), paintBounds.getY() + paintBounds.getHeight() - buttonHeight, paintBounds.getWidth() >> 1, buttonHeight);

                return;
            }

            if (topButton != null)
            {
                //
                // Single button centered at bottom
                //
                final Size size = topButton.getMinimumSize();
                // At least half of this widget's width, centred.
                final int width = Math.max(size.getWidth(), this.getWidth() >> 1);

                content.setBounds(paintBounds.getX(), paintBounds.getY(), paintBounds.getWidth(), paintBounds.getHeight() - size.getHeight());
                topButton.setBounds(paintBounds.getX() + ((paintBounds.getWidth() - width) >> 1), paintBounds.getY() + paintBounds.getHeight() - size.getHeight(), width, size.getHeight());

                return;
            }

            content.setBounds(paintBounds.getX(), paintBounds.getY(), paintBounds.getWidth(), paintBounds.getHeight());
        }
    }

    /**
     * Applies the theme's "POPUP" entry to this widget.
     */
    public final void setMode(final Theme style)
    {
        this.setDecoration(style.getSkin("POPUP"));
    }

    /**
     * This is the button handler.
     */
    public final void handleEvent(Event event)
    {
        // The dialog receives the pressed button's text as the event.
        screen.fireEvent(((ToggleItem) event.getSource()).getText());
    }

    /**
     * This is the internal keyboard handler of the popup layout.
     */
    public final void onKey(final int keyType, final int keyCode, final int gameAction, final boolean keyRepeat)
    {
        if (keyType == 1)
        {
            // The content sees the key first; if it takes the key, focus stays.
            if (content != null && content.forwardKeyDown(keyCode, gameAction))
            {
                return;
            }

            if (gameAction == Canvas.LEFT)
            {
                // Left moves focus forward when isVisible() is true and backward otherwise; right
                // does the opposite.
                if ((this.isVisible()))
                {
                    this.focusNext();
                }
                else
                {
                    this.focusPrevious();
                }
            }
            else if (gameAction == Canvas.RIGHT)
            {
                if ((this.isVisible()))
                {
                    this.focusPrevious();
                }
                else
                {
                    this.focusNext();
                }
            }
        }
    }

 
    /**
     * The dialog that owns this layout.
     */
    private final PopupDialog screen;

    /**
     * The text body widget.
     */
    private Widget content;

    /**
     * The optional first button, placed at the bottom left or centered
     * at the bottom when it is the only button.
     */
    private ToggleItem topButton;

    /**
     * The optional second button, placed at the bottom right.
     */
    private ToggleItem bottomButton;

    static Widget getContent(PopupLayout layout)
    {
        return layout.content;
    }

    static ToggleItem getTopButton(PopupLayout layout)
    {
        return layout.topButton;
    }

}
