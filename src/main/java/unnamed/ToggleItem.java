package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class ToggleItem extends Widget {
   /** ButtonText.normal */
   public String buttonText = "BUTTON";
   
   /** ButtonText.selected */
   public String buttonSelectText = "BUTTON-SELECT";
   
   /** ButtonText.down */
   public String buttonDownText = "BUTTON-DOWN";
   
   /** CheckedText.normal */
   public String checkedText = "CHECKED";
   
   /** CheckedText.selected */
   private String checkedSelectText = "CHECKED-SELECT";
   
   /** UncheckedText.normal */
   public String uncheckedText = "UNCHECKED";
   
   /** UncheckedText.selected */
   private String uncheckedSelectText = "UNCHECKED-SELECT";
   
   private String text;
   private boolean checked;
   private int alignment;
   private Skin[] skins;
   private Icon[] images;
   private ImagePart imagePart;
   private TextPart textPart;
   private int mode2;
   
   public ToggleItem() {
      this("");
   }
   
   public ToggleItem(String str) {
      this(str, 0);
   }
   
   /**
    * Mode 0 gives a disabled momentary button aligned with 66; any other mode enables it and
    * aligns with 68. The image part is added before the text part.
    */
   public ToggleItem(String str, int mode) {
      this.setEnabled(mode != 0);
      this.text = str;
      this.mode2 = mode;
      if (mode != 0)
         this.alignment = 68;
      else 
         this.alignment = 66;
      imagePart = new ImagePart(this);
      this.append(imagePart);
      textPart = new TextPart(this);
      this.append(textPart);
      this.reset();
   }
   
   public final String getText() {
      return text;
   }
   
   public final void setText(String str) {
      text = str;
      notifyListeners("Text");
      this.invalidate();
      this.repaint();
   }
   
   public final void setAlignment(int alignment) {
      this.alignment = alignment;
      this.invalidate();
      this.repaint();
   }

   /**
    * Retrieve the 'checked' state of the switch.
    * @return True if button is checked
    */
   public final boolean isChecked() {
      return checked;
   }
   
   /**
    * Load the skins and images of each state from the theme.
    * @param theme Theme to apply
    */
   public final void setMode(Theme theme) {
      super.setMode(theme);
      // The order is fixed and relied on by getSkinIndex, onMessage and getCurrentImage: 0 to 2
      // are button normal, selected and down, 3 and 4 checked normal and selected, 5 and 6
      // unchecked normal and selected. Painting, layout and sizing need this to have run.
      skins = new Skin[] {
            theme.getSkin(buttonText),
            theme.getSkin(buttonSelectText),
            theme.getSkin(buttonDownText),
            theme.getSkin(checkedText),
            theme.getSkin(checkedSelectText),
            theme.getSkin(uncheckedText),
            theme.getSkin(uncheckedSelectText)
      };
      
      images = new Icon[] {
            theme.getImage(buttonText),
            theme.getImage(buttonSelectText),
            theme.getImage(buttonDownText),
            theme.getImage(checkedText),
            theme.getImage(checkedSelectText),
            theme.getImage(uncheckedText),
            theme.getImage(uncheckedSelectText)
      };
   }
   
   protected void paintContent(Graphics g) {
      Skin skin = skins[getSkinIndex()];

      // paint the skin of the current state
      Bounds pb = getPaintBounds();
      skin.paint(g, pb.getX(), pb.getY(), pb.getWidth(), pb.getHeight());
   }
   
   /**
    * Default message handler.
    * @param what Message to process
    * @param obj Message data
    */
   public final void onMessage(int what, Object obj) {
      if (what == 8) {
         // Layout always uses the first state's skin insets and image (3 for toggles, 0
         // otherwise), so other states' skins do not move the parts.
         int index = (mode2 != 0?3:0);
         Bounds bounds = getPaintBounds();
         Insets insets = skins[index].getInsets();
         int x = bounds.getX() + ((isVisible())?insets.right:insets.left);
         int y = bounds.getY() + insets.top;
         int w = bounds.getWidth() - insets.left - insets.right;
         int h = bounds.getHeight() - insets.top - insets.bottom;
         
         // When the insets leave no room the parts keep their previous bounds.
         if (w > 0 && h > 0) {
            // Calculate available canvas
            Icon image = images[index];
            int pw = (image == null)?0:image.getWidth();
            int ph = (image == null)?0:image.getHeight();
            int tw = (text == null)?0:getEffectiveFont().getTextWidth(text);
            int th = (text == null)?0:getEffectiveFont().getLineHeight();
            
            // Calculate horizontal placement
            int px = x;
            // Alignment bits: 2 centres horizontally and 8 pushes right (and to the bottom below);
            // 0x40 centres vertically. Image and text move as one block: w 100, pw 16, tw 40
            // centred gives px = x + 22.
            if ((alignment & 2) > 0)
               px += w - pw - tw >> 1;
            else if ((alignment & 8) > 0)
               px += w - pw - tw;
            
            // place image
            if (pw > 0) {
               int py = y;
               if ((alignment & 0x40) > 0)
                  py += h - ph >> 1;
               else if ((alignment & 8) > 0)
                  py += h - ph;
               imagePart.setBounds(px, py, pw, ph);
            }
             
            // place text
            if (tw > 0) {
               int py = y;
               if ((alignment & 0x40) > 0)
                  py += h - th >> 1;
               else if ((alignment & 8) > 0)
                  py += h - th;
               // The text sits directly right of the image.
               textPart.setBounds(px + pw, py, tw, th);
            }
         }

      }
      
   }
   
   private void applyChecked(boolean checked) {
      // Listeners hear "State" only on a real change.
      if (this.checked != checked) {
         this.checked = checked;
         notifyListeners("State");
         this.repaint();
      }
   }
   
   /**
    * Retrieve the checked state of the item.
    * @return True if checked
    */
   public final boolean isOn() {
      return checked;
   }
   
   /**
    * Retrieve the mode of the item.
    * @return 0 for a momentary button, 1 for a toggle, other values for a button that can only be set
    */
   public final int getMode2() {
      return mode2;
   }
   
   /**
    * Change the checked state; ignored in mode 0.
    * @param checked New checked state
    */
   public final void setChecked(boolean checked) {
      // Mode 0 ignores this; its state follows press and release only.
      if (mode2 != 0) {
         if (this.checked != checked)
            applyChecked(checked);
      }
   }
   
   /**
    * Retrieve the minimum size of the switch. This value depends on the
    * text, the first image and the first skin.
    * @return The minimum size
    */
   public final Size getMinimumSize() {
      // Calculate size of text
      int tw = (text == null)?0:getEffectiveFont().getTextWidth(text);
      // Uses only the first image and skin: width is text plus image plus decoration and skin side
      // insets; height is the larger of line and image height plus top and bottom insets.
      if (images[0] != null)
         tw += images[0].getWidth();

      tw += getDecoration().getInsets().left +
      getDecoration().getInsets().right;
      tw += skins[0].getInsets().left +
      skins[0].getInsets().right;
      
      // Calculate size of skin
      int th = getEffectiveFont().getLineHeight();
      if (images[0] != null)
         th = Math.max(th, images[0].getHeight());
      th += getDecoration().getInsets().top +
      getDecoration().getInsets().bottom;
      th += skins[0].getInsets().top +
      skins[0].getInsets().bottom;
      return new Size(tw, th);
   }
   
   /**
    * {@inheritDoc}
    */
   public final int getPreferredHeight(int width) {
      return getMinimumSize().getHeight();
   }
   
   /**
    * {@inheritDoc}
    */
   public final void onAction(int action, int ax, int ay, int time) {
      switch (action) {
      case 4: // pressed
         // Focus is requested only when enabled, but the state change below happens either way.
         if (isEnabled()) 
            requestFocus();
         // Mode 0 goes down on press and up on release, mode 1 flips, any other mode can only be
         // set.
         if (mode2 == 0) 
            applyChecked(true);
         else if (mode2 == 1)
            applyChecked(!checked);
         else if (!checked)
            applyChecked(true);
         break;
         
      case 5: // released
         if (mode2 == 0) 
            applyChecked(false);
         break;
         
      case 6: // triggered
         if (mode2 == 0) 
            fireDefaultEvent();
         break;
         
      case 7: // dragged
         // While dragging, the checked state follows whether the pointer is inside getBounds(), so
         // sliding off un-presses and sliding back re-presses.
         if (checked != getBounds().contains(ax, ay)) 
            applyChecked(!checked);
         break;
      }
      
   }
   
   /**
    *{@inheritDoc}
    */
   public final void onKey(int event, int keyCode, int gameAction, boolean repeated) {
      if (event == 1) {
         // fire key
         if (gameAction == Canvas.FIRE) {
            if (mode2 == 0) 
               applyChecked(true);
            else if (mode2 == 1)
               applyChecked(!checked);
            else if (!checked)
               applyChecked(true);
         }
      } 
      else if (event == 2) {
         // Only a momentary button fires its default event on key release, after going back up.
         if (gameAction == Canvas.FIRE && mode2 == 0) {
            applyChecked(false);
            fireDefaultEvent();
         }
      }
   }
   
   /**
    * The image and text parts only paint: the pointer goes to the item itself.
    */
   public final Widget childAt(int x, int y) {
      return null;
   }

   // The image of the item's current state (ImagePart paints it); the first state's when that one has none.
   static Icon getCurrentImage(ToggleItem item) {
      Icon image = item.images[item.getSkinIndex()];
      // Falls back to the first state's image (3 for toggles, 0 otherwise) when the current state
      // has none.
      return image != null ? image : item.images[item.mode2 != 0 ? 3 : 0];
   }

   private int getSkinIndex() {
      // Returns indexes into the arrays loaded in setMode; the active check comes first, so an
      // active momentary button shows its selected skin even while down.
      if (mode2 == 0) {
         if (this.isActive())
            return 1;
         else if (this.checked)
            return 2;
         else
            return 0;
      } else {
         if (this.isActive()) 
            if (this.checked)
               return 4;
            else
               return 6;
         else
            if (this.checked)
               return 3;
            else
               return 5;
      }
   }
}
