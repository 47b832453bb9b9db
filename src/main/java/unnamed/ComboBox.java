package unnamed;

/**
 * A switch item used to select an option from a list of options.
 */
public final class ComboBox extends ToggleItem {
   private Object selected;
   private Object[] options = null;
   
   /**
    * Create an empty ComboBox.
    */
   public ComboBox() {
      super.addListener(new ComboListener(this));
      
      super.buttonText = "COMBO";
      super.buttonSelectText = "COMBO-SELECT";
      super.buttonDownText = "COMBO-DOWN";
      super.reset();
      
      super.setAlignment(66);
      super.setEnabled(true); //Allow getting focus
   }
   
   /**
    * Add a selectable option.
    * 
    * @param option
    *           New option
    */
   public final int addOption(Object option) {
      if (option == null)
         throw new IllegalArgumentException("null");
      if (options == null) 
         options = new Object [] { option };
      else {
         Object [] b = new Object[options.length + 1];
         System.arraycopy(options, 0, b, 0, options.length);
         b[options.length] = option;
         options = b;
      }
      
      // Returns the new option count, so the first option added yields 1; each add copies the
      // whole array, growing it by exactly one.
      return this.options.length;
   }
   
   /**
    * Retrieve the number of options.
    * 
    * @return Number of options
    */
   public final int getOptionCount() {
      return options == null ? 0 : options.length;
   }
   
   /**
    * Select the option.
    * 
    * @param option
    *           Selected option
    */
   public final void setSelected(Object option) {
      applySelection(option, true);
   }
   
   // Select the option (internal method).
   private void applySelection(Object option, boolean notify) {
      selected = option;
      // A null option clears the text to an empty string; otherwise the text is the option's
      // toString().
      this.setText(option == null?"":selected.toString());
      if (notify) 
         notifyListeners("Value");
      repaint();
   }
   
   /**
    * Retrieve the selected option.
    * 
    * @return Selected option
    */
   public final Object getSelected() {
      return selected;
   }
   
   /**
    * Retrieve the index of the selected option.
    * 
    * @return Selected option
    */
   public final int indexOfSelected() {
      // Matching uses equals(), so with duplicates the first equal option wins; -1 when nothing is
      // selected, there are no options, or the selection is not among them.
      int l = -1;
      if (options != null && selected != null) {
         for (int i = 0; i < options.length; i++) 
            if (selected.equals(options[i])) {
               l = i;
               break;
            }
      }
      return l;
   }
   
   /**
    * Select the option at the given index.
    * 
    * @param index
    *           Selected option
    */
   public final void selectIndex(int index) {
      if (options != null)
         applySelection(options[index], index != indexOfSelected());
   }
   
}
