package unnamed;

/**
   Scrolls the target on every second refresh while checked.
*/
final class ToggleTimer extends ToggleItem implements NotificationListener{
    /* the viewport to scroll */
    private final IndexedList target;
    private boolean active;
    private int step;
    private boolean phaseOn;
    /**
       Constructs a new timer toggle for the specified target.
       @param target a scrollable container
       @param step the amount passed to the target on each step
    */
    public ToggleTimer(IndexedList target,int step){
	this.target=target;
	active=false;
	// Listens to its own state changes.
	addListener(this);
	this.step=step;
    }    
    /**
       Fires on every second refresh while active.
    */
    public synchronized final void refreshVisible(){
	super.refreshVisible();
	if(active&&phaseOn){
	    fire();
	}
        phaseOn=!phaseOn;
    }
    /**
       Fires a new scroll event.
    */
    private void fire(){
	target.scrollBy(step);
    }
    /**
       Starts or stops scrolling of the target.
       @param source a ToggleItem instance
       @param name should be "State"
    */
    public final void onNotify(Object source,String name){
	if(name.equals("State")){
	    if(isChecked()){
		// Fires at once when checked. phaseOn false makes the next refresh skip and the one after
		// fire, and so on every second refresh.
		fire();
		phaseOn=false;
		active=true;
	    }else{
		active=false;
	    }
	}
    }
}
