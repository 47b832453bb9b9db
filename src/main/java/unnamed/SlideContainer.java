package unnamed;

import javax.microedition.lcdui.Canvas;

/** <em>Container</em> where child widgets cover the entire area
    in such a way that only one is visible at a a time, and 
    transition effects are produced when moving between them.
*/
public class SlideContainer extends Widget{
    private SwappableContainer leftPane,rightPane;
    private SliderBar scrollBar;
    private int transitionState=0;
    private boolean scrollLocked;
    private long lastInputTime;
    private TextSource model;
    private int dragStart;
    private Widget pendingChild=null;
    // slide mode
    private int scrollMode;
    // when set, the bar keeps its own space above the slides and is never hidden
    private final boolean fixedBar;
    private Widget currentChild;
    
    public SlideContainer(){
	this(null,true);
    }

    /**
     * Creates a new <code>SlideContainer</code> instance, with 
     * labels from an <code>TextSource</code>.
     * @param model an <code>TextSource</code> value where items are obtained to define choosing
     * options data.
     * @param hasScrollBar indicates whether the widget will have or not a scrollbar for navigation options
     * with the bar to the user (<code>true</code>).
     */
    public SlideContainer(TextSource model,boolean hasScrollBar){
	this(model,hasScrollBar,false,2);
    }
    public SlideContainer(TextSource model,boolean hasScrollBar,boolean fixedBar,int scrollMode){
	this.model=model;
	leftPane=new SwappableContainer(this,null);
	append(leftPane);
	rightPane=new SwappableContainer(this,null);
	append(rightPane);
	if (hasScrollBar){
	    scrollBar=new SliderBar(this);
	    append(scrollBar);
	}
	this.scrollMode=scrollMode;
	this.fixedBar=fixedBar;
    }
    public void onMessage(int messageID,Object messageData){
	if(8==messageID){
	    Bounds fill=getPaintBounds();
	    int x=fill.getX();
	    int y=fill.getY();
	    int w=fill.getWidth();
	    int h=fill.getHeight();
	    if(w>0&&h>0){
		if(scrollBar!=null){
		    // The bar spans the full width at the top. With fixedBar the slides start below it;
		    // otherwise the bar overlaps them.
		    scrollBar.setBounds(0,0,getWidth(),scrollBar.getMinimumSize().getHeight());
		    if(fixedBar){
			y+=scrollBar.getHeight();
			h-=scrollBar.getHeight();
		    }
		}
		// State 1 keeps the left pane in view with the right one a width to its right. State 2
		// keeps the right pane in view with the left one a width to its left.
		if(transitionState==1){
		    leftPane.setBounds(x,y,w,h);
		    rightPane.setBounds(x+w,y,w,h);
		}else if(transitionState==2){
		    leftPane.setBounds(x-w,y,w,h);
		    rightPane.setBounds(x,y,w,h);
		}else{
		    // When idle, a pane already at x stays in view and the other is parked one width to
		    // the left.
		    leftPane.setBounds(x-(leftPane.getX()==x?0:w),y,w,h);
		    rightPane.setBounds(x-(rightPane.getX()==x?0:w),y,w,h);
		}
	    }
	    // This is reset even for an empty area, so any relayout ends a running slide at its
	    // target.
	    transitionState=0;
	    if(scrollBar!=null&&model!=null){
		SliderBar.getLabel(scrollBar).setText(model.getPageLabel());
	    }
	}else if(11==messageID){
	    if(currentChild!=null&&currentChild.isEnabled()){
		currentChild.requestFocus();
	    }
	}
    }
    /** Slides to the next child of the model and focuses it if it
	is enabled and this container is active.
	@return the new child, or
	<code>null</code> if the model has no next child 
     */
    public final Widget showNext(){
	if(model==null||!model.hasNext()){
	    return null;
	}
	Widget nextChild=model.next();	
	SlideContainer slide=this;
	// Only when idle and the left pane shows: its content moves into the right pane, now in view,
	// so the new child can come in from the left. During a slide the left pane's content is simply
	// replaced.
	if(slide.transitionState==0){
	    Bounds fill=slide.getPaintBounds();
	    int x=fill.getX();
	    int y=fill.getY()+(slide.scrollBar!=null&&slide.fixedBar?slide.scrollBar.getHeight():0);
	    if(slide.leftPane.getX()==x){
		slide.leftPane.setLocation(x-slide.leftPane.getWidth(),y);
		slide.rightPane.setLocation(x,y);
		slide.leftPane.swapContent(slide.rightPane);
	    }
	}
	slide.leftPane.setContent(nextChild);
	// Each refresh then moves both panes right until the left pane reaches x 0.
	slide.transitionState=1;
	slide.applyModel();
	slide.currentChild=nextChild;
	if(nextChild.isEnabled()){
	    if(isActive()){
		nextChild.requestFocus();
	    }
	}
	if(scrollBar!=null){	    
	    // Each button shows only when the model has a child in that direction. A missing model
	    // shows both.
	    SliderBar.getStartButton(scrollBar).setShowing(model==null||model.hasPrevious());
	    SliderBar.getEndButton(scrollBar).setShowing(model==null||model.hasNext());
	}
	slide.leftPane.setShowing(true);
	slide.rightPane.setShowing(true);
	return nextChild;
    }
    /**
       Slides to the specified child and focuses it if it is
       enabled and this container is active.
    */
    public void showChild(Widget child){
	if(child==null){
	    throw new IllegalArgumentException("null");
	}
	// This mirrors showNext. The content in view ends up in the left pane, and the new child
	// slides in from the right in state 2.
	if(transitionState==0){
	    Bounds fill=getPaintBounds();
	    int x=fill.getX();
	    int y=fill.getY()+(scrollBar!=null&&fixedBar?scrollBar.getHeight():0);
	    if(rightPane.getX()==x){
		leftPane.setLocation(x,y);
		rightPane.setLocation(x+rightPane.getWidth(),y);
		leftPane.swapContent(rightPane);
	    }
	}
	rightPane.setContent(child);
	transitionState=2;
	applyModel();
	currentChild=child;
	if(child.isEnabled()){
	    if(isActive()){
		child.requestFocus();
	    }
	}
	if(scrollBar!=null){	    
	    SliderBar.getStartButton(scrollBar).setShowing(model==null||model.hasPrevious());
	    SliderBar.getEndButton(scrollBar).setShowing(model==null||model.hasNext());
	}
	leftPane.setShowing(true);
	rightPane.setShowing(true);
    }
    /** 
	Returns the current slide's child.  
    */
    public final Widget getCurrentChild(){
	return currentChild;
    }
    /** 
	Slides to the previous child of the model and focuses it, if possible.  
	@return the new child, or <code>null</code> 
     */
    public final Widget advance(){
	if(model==null||!model.hasPrevious()){
	    return null;
	}
	Widget prevChild=model.previous();	
	// The previous child slides in from the right, as in showChild.
	showChild(prevChild);	
	return prevChild;
    }
    private void applyModel(){
	if(model!=null){
	    setLabel(model.getPageLabel());
	}
    }
    /**
     * Sets the label value in the scrollbar in case it is present,
     * and shows the bar again if it was slid out.
     * @param statusText The string value.
     */
    public final void setLabel(String statusText){
	if(scrollBar!=null){
	    if(statusText!=null){
		SliderBar.getLabel(scrollBar).setText(statusText);
	    }
	    // A negative y means refreshVisible has slid the bar out, so it is put back at the top.
	    if(scrollBar.getY()<0){
		scrollBar.setLocation(0,0);
		scrollBar.setShowing(true);
	    }
	}
	// Restarts the three-second hide timer even when there is no bar.
	lastInputTime=System.currentTimeMillis();
    }
    /**
     * Handles key events: the actions 2 and 5 slide to the
     * neighbouring child unless the focused child takes the key.
     * @param eventType the event code.
     * @param keyCode key code identifying the key pressed.
     * @param action the action code associated with the key.
     * @param repeat the repeat flag of the event.
     */
    public final void dispatchKey(int eventType,int keyCode,int action,boolean repeat){
	// Only event 1 slides, and the focused child gets the key first. With isVisible() false, LEFT
	// and RIGHT swap directions.
	if(model!=null&&1==eventType){
	    Widget focus=getFocusedChild();
	    if((action==Canvas.LEFT)&&
	       (focus==null||!focus.forwardKeyDown(keyCode,action))){
		if(isVisible()){
		    advance();
		}else{
		    showNext();
		}
		return;
	    }else if((action==Canvas.RIGHT)&&
		(focus==null||!focus.forwardKeyDown(keyCode,action))){
		if(isVisible()){
		    showNext();
		}else{
		    advance();
		}
		return;
	    }
	}
	super.dispatchKey(eventType,keyCode,action,repeat);
    }
    /**
     * Sets the model for items.
     * @param model TextSource input model for newly created items.
     */
    public final void setModel(TextSource model){
	this.model=model;
    }
    /**
     * Returns the model associated with the entries of the widget.
     * @return the model associated.
     */
    public final TextSource getModel(){
	return model;
    }

    /**
     * Dispatches pointer events; once pressed, the following events
     * go to the child that was hit.
     * @param eventType the event code.
     * @param x the position along x axis.
     * @param y the position along y axis.
     * @param time the time of the event.
     * @param result the hit result.
     */
    public final void dispatchPointer(int eventType,int x,int y,long time,PointerState result){
	super.dispatchPointer(eventType,x,y,time,result);
	// Events 4 and 7 refresh the label, which also brings the bar back and restarts its timer.
	if(4==eventType||7==eventType){
	    if(model!=null){
		setLabel(model.getPageLabel());
	    }
	}
	if(eventType==4){
	    if(equals(result.target)){
		pendingChild=null;
	    }else{
		pendingChild=result.target;
		dragStart=result.x;
		result.redirect(this,result.x,result.y);
	    }
	}else if(pendingChild!=null){
	    pendingChild.dispatchPointer(eventType,x,y,time,result);
	}
    }
    /**
     * Handles drags: a drag wider than half of the width slides
     * to the neighbouring child.
     * @param eventType the event code.
     * @param x position along the drag axis.
     * @param y the other position.
     * @param modifiers unused.
     */
    public final void onAction(int eventType,int x,int y,int modifiers){
	if(model!=null){
	    if(4==eventType){
		dragStart=x;
		if(model!=null){
		    setLabel(model.getPageLabel());
		}
	    }else if(7==eventType){
		// When forwardKeyUp(x,y,1) returns true, the drag does not slide.
		if(!forwardKeyUp(x,y,1)){
		    int limit=getWidth()>>1;
		    // With isVisible() true, dt is x minus dragStart, so moving right calls advance(); the
		    // sign flips otherwise.
		    int dt=(dragStart-x)*(isVisible()?-1:1)/*reversed scrolling*/;
		    // Resetting dragStart lets one long drag slide several times.
		    if(dt>limit){
			advance();
			dragStart=x;
		    }else if(dt<-limit){
			showNext();
			dragStart=x;
		    }
		}
	    }
	}
    }
    /**
       Pauses the slide animation and the hiding of the bar.
    */
    public final void lockScroll(){
	scrollLocked=true;
    }
    /** 
	Resumes the slide animation and the hiding of the bar. 
    */
    public final void unlockScroll(){
	scrollLocked=false;
    }
    /**
       Advances the slide animation, and slides the bar out after
       three seconds without input.
    */
    public void refreshVisible(){
	super.refreshVisible();
	if(!scrollLocked){
	    if(transitionState==1){
		int dx=-leftPane.getX();
		// Width 240 with the pane at -240 gives dx 233, which is over half, so the pane moves 7.
		// It keeps moving by a 32nd of the distance until within half a width; then 100 moves 97,
		// and the final 3 lands at 0.
		dx=dx-(dx>>5);
		if(dx>(leftPane.getWidth()>>1)){
		    dx=leftPane.getWidth()-dx;
		}
		suspendPaint();
		leftPane.setLocation(leftPane.getX()+dx,leftPane.getY());
		rightPane.setLocation(rightPane.getX()+dx,rightPane.getY());
		// rolling, additional effects on children
		if(scrollMode==2||scrollMode==3){
		    // slide contents
		    if(leftPane.content!=null){
			// Modes 2 and 3 shift each pane's content by half the pane's x, so it lags behind the
			// pane; mode 3 does so only horizontally.
			leftPane.content.setLocation(leftPane.getX()>>1,scrollMode==3?0:leftPane.getX()>>1);
		    }
		    if(rightPane.content!=null){
			rightPane.content.setLocation(rightPane.getX()>>1,scrollMode==3?0:rightPane.getX()>>1);
		    }
		}		
		resumePaint(true);
		// The slide ends only when the pane reaches exactly 0, regardless of the paint area's x.
		if(leftPane.getX()==0){
		    rightPane.setShowing(false);
		    transitionState=0;
		}
	    }else if(transitionState==2){
		int dx=rightPane.getX();
		dx=dx-(dx>>5);
		if(dx>(rightPane.getWidth()>>1)){
		    dx=rightPane.getWidth()-dx;
		}
		suspendPaint();
		leftPane.setLocation(leftPane.getX()-dx,leftPane.getY());
		rightPane.setLocation(rightPane.getX()-dx,rightPane.getY());
		if(scrollMode==2||scrollMode==3){
		    // slide contents
		    if(leftPane.content!=null){
			leftPane.content.setLocation(leftPane.getX()>>1,scrollMode==3?0:leftPane.getX()>>1);
		    }
		    if(rightPane.content!=null){
			rightPane.content.setLocation(rightPane.getX()>>1,scrollMode==3?0:rightPane.getX()>>1);
		    }
		}
		resumePaint(true);
		if(rightPane.getX()==0){
		    leftPane.setShowing(false);
		    transitionState=0;
		}
	    }else if(transitionState==0){
		// With fixedBar the bar never slides out. lastInputTime 0 means it is already hidden.
		if(fixedBar?false:(lastInputTime!=0&&scrollBar!=null)){
		    if(System.currentTimeMillis()-lastInputTime>3000){
			int y=scrollBar.getY();
			// The bar moves up 2 pixels per refresh. Once it is wholly above the top it is hidden,
			// and lastInputTime 0 stops this until the next setLabel.
			scrollBar.setLocation(scrollBar.getX(),y-2);
			if(y<-scrollBar.getHeight()){
			    if(scrollBar!=null){
				scrollBar.setShowing(false);
			    }
			    lastInputTime=0;
			}
		    }
		}
	    }
	}
    }
    /** 
	Ensures the scroll bar is present. 
    */
    public final void ensureScrollBar(){
	if(scrollBar==null){
	    scrollBar=new SliderBar(this);
	    append(scrollBar);
	    // invalidate makes the next layout place the bar.
	    invalidate();
	}
    }

    /** 
	Removes the scroll bar. 
    */
    public final void removeScrollBar(){
	if(scrollBar!=null){
	    removeChild(scrollBar);
	    scrollBar=null;
	    invalidate();
	}
    }
    /**
     * Tells whether the action would slide to another child of the model.
     * @param keyCode keyboard code.
     * @param action the action code associated with the key.
     * @return whether the model has a child in that direction.
     */
    public final boolean forwardKeyDown(int keyCode,int action){
	// This mirrors the direction mapping in dispatchKey and is true only when a slide would
	// happen.
	if(model!=null){
	    if(action==Canvas.LEFT){
		if(isVisible()){
		    return model.hasPrevious();
		}else{
		    return model.hasNext();
		}
	    }else if(action==Canvas.RIGHT){
		if(isVisible()){
		    return model.hasNext();
		}else{
		    return model.hasPrevious();
		}
	    }	    
	}
	return false;
    }
}
