package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A MIDlet-styled wrapper to a {@link RootWidget}.
 */
public class GameScreen extends Canvas {

   private RootWidget display;

   private PointerState pointer;

   private Vector pending;

   /**
    * Constructor.
    */
   public GameScreen() {
      this(true);
   }

   private GameScreen(boolean fullScreen) {
      // create display & associate
      
      display = new RootWidget(this);
      pointer = new PointerState(this);
      pending = new Vector();
      
      // set fullscreen mode
      this.setFullScreenMode(true);
      // Set initial size
      display.setBounds(0, 0, this.getWidth(), this.getHeight());
   }

   /**
    * Add a widget to the display. Use {@link GameScreen#hide} to remove
    * the widget.
    * 
    * @param widget
    *           New widget
    */
   public final void show(Widget widget) {
      display.append(widget);
   }

   public final void showAt(Widget widget, int unused) {
      display.showAt(widget, 0);
   }

   /**
    * Remove a widget from the display.
    * 
    * @param widget
    *           Widget to be removed
    */
   public final void hide(Widget widget) {
      display.remove(widget);
   }

   // @Override
   public void paint(Graphics g) {
      display.paint(g);
   }

   // @Override
   public void keyPressed(int keyCode) {
      // Key events go on as 1 for press, 2 for release and 3 for repeat; ToggleItem and
      // ValueSelector act only on 1 and 2.
      dispatchKey(1, keyCode, false);
   }

   // @Override
   public void keyReleased(int keyCode) {
      dispatchKey(2, keyCode, false);
   }

   // @Override
   public void keyRepeated(int keyCode) {
      dispatchKey(3, keyCode, false);
   }
   
   /**
    * Process a key.
    */
   public final void dispatchKey(int event, int keyCode, boolean force) {
      
      // When forced, always convert key codes
      int gameAction;
      // Forced keys skip the handset's getGameAction and use the game's own table, which is also
      // the fallback when getGameAction throws for a code it does not know.
      if (force) {
         gameAction = Resources.toGameAction(keyCode);
      } else {
         // Try and retrieve the game code from the handset
         try {
            gameAction = this.getGameAction(keyCode);
         } catch (Exception e) {
            gameAction = Resources.toGameAction(keyCode);
         }
      }
      
      // Now map the key if we need to
      keyCode = KeyMap.getInstance().mapKey(keyCode);
      // Dispatch the key
      display.dispatchKey(event, keyCode, gameAction, force);
   }

   /**
    * {@inheritDoc}
    */
   public void pointerPressed(int x, int y) {
      // deal with (some) phones that buffer events
      if (pointer.target != null)
         pointerReleased(x, y);

      // See which widget is closest to the pointer
      display.dispatchPointer(4, x, y, 0L, pointer);

      // Remember the origin of the event
      pointer.originX = x - pointer.originX;
      pointer.originY = y - pointer.originY;
   }

   /**
    * {@inheritDoc}
    */
   public void pointerReleased(int x, int y) {
      if (pointer.target != null) {
         // Release and drag go straight to the widget captured on press, offset by the stored
         // origin; only release carries a timestamp and clears the target, so later drags are
         // dropped.
         pointer.target.dispatchPointer(5, x - pointer.originX, y - pointer.originY, System.currentTimeMillis(), null);
         pointer.target = null;
      }
   }

   /**
    * {@inheritDoc}
    */
   public void pointerDragged(int x, int y) {
      if (pointer.target != null)
         pointer.target.dispatchPointer(7, x - pointer.originX, y - pointer.originY, 0L, null);
   }

   // @Override
   public void showNotify() {
      display.broadcastEvent(9, null);
   }

   public void hideNotify() {
   }

   /**
    * {@inheritDoc}
    */
   public void sizeChanged(int w, int h) {
      display.setBounds(0, 0, w, h);
   }

   /**
    * Change the font of the display.
    * 
    * @param font
    *           New font
    */
   public final void setFont(TextFont font) {
      display.setFont(font);
   }

   /**
    * Pass the direction to the display.
    * 
    * @param type
    *           1 right-to-left, 0 left-to-right
    */
   public final void setDirection(int type) {
      display.setDirection(type);
   }

   /**
    * @return True if the display is right-to-left
    */
   public final boolean isRightToLeft() {
      return display.isVisible();
   }

   /**
    * Forward to {@link RootWidget#resumePaint()}.
    */
   public final void resume() {
      display.resumePaint();
   }

   /**
    * Forward to {@link RootWidget#suspendPaint()}.
    */
   public final void pause() {
      display.suspendPaint();
   }

}
