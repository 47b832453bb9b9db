/*
 * Modal layer that shows wrapped text in a centred popup, either with up to two buttons or with a
 * timeout after which it hides itself. The timed form arms expireTime when message 9 arrives, and
 * checkTimeout hides the layer once that time has passed.
 */
package unnamed;

public final class PopupDialog extends Layer {
    private String backgroundStyle;
    private PopupLayout popupPanel;
    private long expireTime;
    private int timeoutMillis;

    public PopupDialog(String text, String firstButton, String secondButton) {
        this.backgroundStyle = "POPUP-BACKGROUND";
        this.initialize(text, firstButton, secondButton);
        this.reset();
    }

    public PopupDialog(String text) {
        this(text, null, null);
    }

    public PopupDialog(String text, int timeout) {
        this.backgroundStyle = "POPUP-BACKGROUND";
        this.initialize(text, timeout);
        this.reset();
    }

    public final void initialize(String text, int timeout) {
        this.popupPanel = new PopupLayout(this, new WrappedTextList(this, text), null, null);
        this.append(this.popupPanel);
        this.timeoutMillis = timeout;
        this.invalidate();
    }

    /**
     * Removes any previous popup panel, so repeated calls keep one child.
     */
    private void initialize(String text, String firstButton, String secondButton) {
        if(this.popupPanel != null) {
            this.removeChild(this.popupPanel);
        }

        this.popupPanel = new PopupLayout(this, new WrappedTextList(this, text), firstButton, secondButton);
        this.append(this.popupPanel);
        this.invalidate();
    }

    public final void checkTimeout() {
        super.checkTimeout();
        // expireTime is zeroed when it fires, so the layer is hidden once per arming.
        if(this.expireTime > 0L && this.expireTime < System.currentTimeMillis()) {
            this.expireTime = 0L;
            this.setShowing(false);
        }

    }

    /**
     * Focus goes to the content if it is enabled, else to the top button, else to the panel
     * itself.
     */
    public final void showOver(Widget widget, int x, int y) {
        super.showOver(widget, x, y);
        if(PopupLayout.getContent(this.popupPanel).isEnabled()) {
            PopupLayout.getContent(this.popupPanel).requestFocus();
            return;
        }

        if(PopupLayout.getTopButton(this.popupPanel) != null) {
            PopupLayout.getTopButton(this.popupPanel).requestFocus();
            return;
        }

        this.popupPanel.requestFocus();
    }

    protected final boolean isModal() {
        return true;
    }

    public final void onMessage(int message, Object data) {
        super.onMessage(message, data);
        if(message == 11) {
            if(PopupLayout.getTopButton(this.popupPanel) != null) {
                PopupLayout.getTopButton(this.popupPanel).requestFocus();
                return;
            }
        } else if(message == 8) {
            if(this.getWidth() > 0 && this.getHeight() > 0) {
                Size size = this.popupPanel.getMinimumSize();
                // Centres the panel at its minimum size; for example, a 240-wide layer and a
                // 200-wide panel put it at x = (240 - 200) >> 1 = 20.
                this.popupPanel.setBounds(this.getWidth() - size.getWidth() >> 1, this.getHeight() - size.getHeight() >> 1, size.getWidth(), size.getHeight());
                return;
            }
        } else if(message == 9 && this.timeoutMillis > 0) {
            if(this.timeoutMillis > 0) {
                // The deadline counts in wall-clock milliseconds from when message 9 arrives.
                this.expireTime = System.currentTimeMillis() + (long)this.timeoutMillis;
                return;
            }

            this.expireTime = -1L;
        }

    }

    /**
     * Applies the theme's POPUP-BACKGROUND skin as the layer decoration.
     */
    public final void setMode(Theme theme) {
        this.setDecoration(theme.getSkin(this.backgroundStyle));
    }
}
