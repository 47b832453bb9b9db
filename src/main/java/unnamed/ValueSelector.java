/*
 * Lays out a numeric text field between two buttons and moves its value by steps, clamped to a
 * minimum and maximum. Each button gets its own listener in the constructor. Layout happens when
 * message 8 arrives, and the left and right game actions fire the buttons' default events. Style
 * names captured at construction are written back into the parts before each theme is applied.
 */
package unnamed;

/**
 * A button orientated selector form for selecting a unique value from a
 * predefined list of values.
 */
public final class ValueSelector extends Widget {
	private int minimum = 1;

	private int maximum = 100;

	private TextInput valueField;

	private ToggleItem leftItem;

	private ToggleItem rightItem;
	
	private String leftText;
	private String rightText;
	private String leftLabel;
	private String rightLabel;
	private String rightItemText;
	private String rightItemDownText;
	
	/**
	 * Create the form.
	 */
	public ValueSelector() {
		// Insert each part
		valueField = new TextInput();
		valueField.setText("0");
		valueField.setVisibility(0);
		this.append(valueField);
		valueField.setCharFilter(new DigitFilter());
		
		leftItem = new ToggleItem();
		this.append(leftItem);
		leftItem.addListener(new DecreaseListener(this));

		rightItem = new ToggleItem();
		this.append(rightItem);
		rightItem.addListener(new IncreaseListener(this));
		
		// Captures the parts' style names now so setMode can restore them. Note that rightLabel
		// takes the left button's down style.
		leftText = valueField.inputStyle;
		rightText = valueField.selectedStyle;
		leftLabel = leftItem.buttonText;
		rightLabel = leftItem.buttonDownText;
		rightItemText = rightItem.buttonText;
		rightItemDownText = rightItem.buttonDownText;
		
	}

	/**
	 * {@inheritDoc}
	 */
	public final void setMode(Theme theme) {
		// Restores the captured names and resets each part before super.setMode runs, so the theme
		// is looked up with these names.
		valueField.inputStyle = leftText;
		valueField.selectedStyle = rightText;
		valueField.reset();
		
		leftItem.buttonText = leftLabel;
		leftItem.buttonDownText = rightLabel;
		leftItem.reset();
		
		rightItem.buttonText = rightItemText;
		rightItem.buttonDownText = rightItemDownText;
		rightItem.reset();
		
		super.setMode(theme);
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onMessage(int what, Object obj) {
		super.onMessage(what, obj);

		switch (what) {
		case 8:
			Bounds b = this.getPaintBounds();
			
			// When isVisible() is true the arrows are swapped, and onKey swaps which button each
			// direction fires in the same way.
			if (isVisible()) { 
				leftItem.setText("  >  ");
				rightItem.setText("  <  ");
			} else {
				leftItem.setText("  <  ");
				rightItem.setText("  >  ");
			}
			
			
			Size leftSize = leftItem.getMinimumSize();
			// allocate left
			leftItem.setBounds(b.getX(), b.getY(), leftSize.getWidth(), b
					.getHeight());
			// allocate right
			Size rightSize = rightItem.getMinimumSize();
			// The buttons sit at the edges at their minimum widths, and the field fills the middle
			// with a 10-pixel gap on each side. For example, width 200 with 30-pixel buttons gives
			// the field x + 40 and width 120.
			rightItem.setBounds(
					b.getX() + b.getWidth() - rightSize.getWidth(), b.getY(),
					rightSize.getWidth(), b.getHeight());

			// now middle component
			valueField.setBounds(b.getX() + leftSize.getWidth() + 10, b.getY(), 
					b.getWidth() - leftSize.getWidth() - rightSize.getWidth() - 20, b.getHeight());
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final boolean acceptsKey(int event, int gameAction) {
		// left and right game actions
		switch (gameAction) {
		// 2 and 5 are Canvas.LEFT and Canvas.RIGHT, the only keys this widget claims.
		case 2:
		case 5:
			return true;
		default:
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final void onKey(int event, int keyCode, int gameAction, boolean repeated) {
		super.onKey(event, keyCode, gameAction, repeated);
		if (event == 1) {
			switch (gameAction) {
			case 2: // left
				if (!isVisible()) 
					leftItem.fireDefaultEvent();
				else
					rightItem.fireDefaultEvent();
				break;
			case 5: // right
				if (isVisible()) 
					leftItem.fireDefaultEvent();
				else
					rightItem.fireDefaultEvent();
				break;
			}
		}
	}

	/**
	 * Change the minimum value.
	 * 
	 * @param minimum
	 *            New minimum
	 */
	public final void setMinimum(int minimum) {
		this.minimum = minimum;
	}

	/**
	 * Change the maximum value.
	 * 
	 * @param maximum
	 *            New maximum
	 */
	public final void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	/**
	 * The current value.
	 */
	public final String getValue() {
		return valueField.getText();
	}

	/**
	 * Moves the value by delta, kept between the minimum and the maximum.
	 */
	final void step(int delta) {
		int value;
		try {
			// Unparsable text, such as an empty field, restarts at minimum. The sum is then
			// clamped, so with maximum 100, text "98" and delta 5 give "100".
			value = Integer.parseInt(valueField.getText()) + delta;
		} catch (NumberFormatException e) {
			value = minimum;
		}
		valueField.setText(Integer.toString(Math.max(minimum, Math.min(maximum, value))));
		// Fires even when clamping leaves the text unchanged.
		notifyListeners("Value");
	}

	/**
	 * {@inheritDoc}
	 */
	public final Size getMinimumSize() {
		Size lm = leftItem.getMinimumSize();
		Size rm = rightItem.getMinimumSize();
		Size tm = valueField.getMinimumSize();
		
		// The widths of the three parts add up, and the tallest part sets the height.
		return new Size(lm.getWidth() + rm.getWidth() + tm.getWidth(), Math.max(
				Math.max(lm.getHeight(), rm.getHeight()), tm.getHeight()));
	}
}
