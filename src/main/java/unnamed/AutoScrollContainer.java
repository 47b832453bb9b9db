/*
 * Stacks its shown children vertically at full width, shifted by a pixel scroll offset, and
 * scrolls them by drags, keys and a per-frame animation. Drags and key presses only add to a
 * pending scroll distance, which refreshVisible consumes a part at a time, moving the children and
 * updating the scroll bar. When that distance is used up, refreshVisible pulls the content back if
 * its top sits below the container's top or its bottom sits above the container's bottom. A press
 * on a child is recorded so that later pointer events also reach that child, while the container
 * tracks the drag.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

/** 
    <em>Vertical list</em> of elements.
*/
public class AutoScrollContainer extends Widget{
    /**
     * Added to each shown child's y; positive values push content below the top edge, negative
     * values scroll it up.
     */
    private int scrollOffset;
    /**
     * Pixels still to scroll; refreshVisible moves part of this into scrollOffset on each frame.
     */
    private int scrollVelocity;
    private int lastDragY;
    private ScrollBar scrollBar;
    /**
     * Child hit by the last press; later pointer events are forwarded to it until a press lands on
     * the container itself.
     */
    private Widget pendingChild=null;
    // step of scroll with key events
    private int stepSize=0;
    private long lastScrollTime;
    /**
       Creates an empty <code>AutoScrollContainer</code> instance with
       a vertical scroll bar.
    */
    public AutoScrollContainer(){
	scrollBar=new ScrollBar(1);
	attach(scrollBar);
    }
    public final void onMessage(int messageID,Object messageData){
	// Full layout sets sizes as well as positions; layoutItems only moves the children during
	// animation.
	if(messageID==13||
	   messageID==14||
	   (messageID==8)){
	    Bounds fill=getPaintBounds();
	    int x=fill.getX();
	    int y=fill.getY();
	    int w=fill.getWidth();
	    int h=fill.getHeight();
	    if(w>0&&h>0){
		// layouts
		int offset=0;
		for(int i=0;i<getChildCount();i++){
		    Widget child;
		    if((child=getChild(i)).isShowing()){
			int prefH=child.getPreferredHeight(w);
			child.setBounds(x,
					y+scrollOffset+offset,
					w,
					prefH);
			offset+=prefH;
		    }
		}
		int sw=scrollBar.getMinimumSize().getWidth();
		// layout scrollbar
		scrollBar.setBounds(x+(isVisible()?w-sw:0),y,sw,h);
	    }
	}
    }

    public final void onAction(int eventType,int x,int y,int modifiers){
	if(4==eventType){
	    lastDragY=y;
	}else if(7==eventType){
	    // Smaller moves are ignored without updating lastDragY, so they add up until the tolerance
	    // is exceeded.
	    if(Math.abs(y-lastDragY)>getDragTolerance()){
		scrollVelocity+=(y-lastDragY);
		lastDragY=y;
		adjustScroll();
	    }
	}
    }
    /**
       Updates the scroll bar to the content height, and shows it
       while the content is higher than the container.
    */
    private void adjustScroll(){
	Widget first=firstVisible();
	Widget last=lastVisible();
	if(first==null||last==null){
	    return;
	}
	int contentHeight=(last.getY()+last.getHeight()-first.getY());
	if(contentHeight>getHeight()){
	    // scrollOffset is negative when scrolled down, so its negation is the position passed to
	    // the bar.
	    scrollBar.setScrollValues(-scrollOffset,getHeight(),contentHeight);
	    lastScrollTime=System.currentTimeMillis();
	    scrollBar.setShowing(true);
	}else{
	    scrollBar.setShowing(false);
	}
    }
    /** Height from the top of the first shown child to the bottom of the last. */
    public final int getContentHeight(){
	Widget first=firstVisible();
	Widget last=lastVisible();
	return first==null||last==null?0:last.getY()+last.getHeight()-first.getY();
    }
    private void layoutItems(){
	Bounds fill=getPaintBounds();
	int offset=0;
	for(int i=0;i<getChildCount();i++){
	    Widget child;
	    if((child=getChild(i)).isShowing()){
		int mh=child.getPreferredHeight(fill.getWidth());
		child.setLocation(fill.getX(),fill.getY()+scrollOffset+offset);
		offset+=mh;
	    }
	}
    }

    public final void dispatchPointer(int eventType,int x,int y,long time,PointerState result){
	super.dispatchPointer(eventType,x,y,time,result);
	if(eventType==4){
	    // On a press on a child, the event is redirected to the container so it can follow the
	    // drag.
	    if(equals(result.target)){
		pendingChild=null;
	    }else{
		pendingChild=result.target;
		lastDragY=result.y;
		adjustScroll();
		result.redirect(this,result.x,result.y);
	    }
	}else if(pendingChild!=null){
	    pendingChild.dispatchPointer(eventType,x,y,time,result);
	}
    }

    public void dispatchKey(int eventType,int keyCode,int gameAction,boolean forced){
	boolean processed=false;
	switch(eventType){
	// Falls through: a press resets the step to one line, and each repeat then grows it by one
	// line, up to five.
	case 1:
	    stepSize=1;
	case 3:
	    {
		Widget origTarget=getFocusedChild();
		boolean dirUp=false;
		boolean dirDown=false;		
		switch(gameAction){
		case Canvas.UP:
		    if(origTarget!=null){
			// The focused child may consume the key itself, in which case focus does not move.
			if(!origTarget.forwardKeyDown(keyCode,gameAction)){
			    dirUp=true;
			}
		    }else{
			dirUp=true;
		    }
		    break;
		case Canvas.DOWN:
		    if(!(origTarget!=null&&origTarget.forwardKeyDown(keyCode,gameAction))){
			dirDown=true;
		    }
		    break;
		}
		if(dirUp){
		    Widget focused=getFocusedChild();
		    int targetIndex=-1;
		    // The focused child is a starting point only while part of it is on screen; otherwise
		    // the search finds nothing and the list scrolls by lines.
		    if(focused!=null&&
		       focused.isVisibleInParent()&&
		       focused.getY()+focused.getHeight()>0){
			targetIndex=indexOfChild(focused);
		    }
		    Widget target=null;
		    for(int i=targetIndex-1;i>=0;i--){
			Widget c=getChild(i);
			if(c.isEnabled()&&c.isVisibleInParent()){
			    target=c;
			    break;
			}
		    }
		    if(target==null){
			scrollVelocity+=(getEffectiveFont().getLineHeight()*stepSize);
		    }else{			
			// Example: a target at y=-30 adds 30 to the velocity, bringing its top to the
			// container's top.
			if(target.getY()<0){
			    // target out of view
			    int delta=-target.getY();
			    scrollVelocity+=delta;
			}
			target.requestFocus();
		    }
		    processed=true;
		}else if(dirDown){
		    Widget focused=getFocusedChild();
		    int targetIndex=-1;
		    // With no usable focused child, targetIndex stays -1 and the search starts at the
		    // first child.
		    if(focused!=null&&
		       focused.isVisibleInParent()&&
		       focused.getY()<getHeight()){
			targetIndex=indexOfChild(focused);
		    }
		    Widget target=null;
		    int count=getChildCount();
		    for(int i=targetIndex+1;i<count;i++){
			Widget c=getChild(i);
			if(c.isEnabled()&&c.isVisibleInParent()){
			    target=c;
			    break;
			}
		    }
		    if(target==null){
			scrollVelocity-=(getEffectiveFont().getLineHeight()*stepSize);
		    }else{			
			if(target.getY()+target.getHeight()>getHeight()){
			    // target out of view
			    int delta=(target.getY()+target.getHeight()-getHeight());
			    scrollVelocity-=delta;
			}
			target.requestFocus();
		    }
		    processed=true;
		}
		if(eventType==3){
		    stepSize=Math.min(5,stepSize+1);
		}
		break;
	    }
	}
	if(!processed){
	    super.dispatchKey(eventType,keyCode,gameAction,forced);
	}
    }

    public final void refreshVisible(){
	super.refreshVisible();	
	if(getChildCount()>0){
	    if(scrollBar.isShowing()){
		// Hides the bar 3000 ms after adjustScroll last showed it.
		if(System.currentTimeMillis()-lastScrollTime>3000){
		    scrollBar.setShowing(false);
		}
	    }
	    if(scrollVelocity!=0){
		suspendPaint();
		if(scrollVelocity>0){
		    // guarantees a minimum scrolling
		    int absgas=Math.max(3,scrollVelocity>>1);
		    scrollVelocity-=absgas;
		    scrollOffset+=absgas;
		    layoutItems();
		}else{
		    int absgas=Math.max(1,-scrollVelocity>>1);
		    scrollVelocity+=absgas;
		    scrollOffset-=absgas;
		    layoutItems();
		}
		adjustScroll();
	    }else if(scrollOffset>0){
		suspendPaint();
		// Springs back by halving: an offset of 10 goes to 5, 3, 2, 1, 0.
		int absgas=Math.max(1,scrollOffset>>1);
		scrollOffset-=absgas;
		layoutItems();
		adjustScroll();
	    }else if(scrollOffset<0&&lastVisible()!=null){
		suspendPaint();
		Widget lastItem=lastVisible();
		int last=lastItem.getY()+lastItem.getHeight();
		int first=firstVisible().getY();
		// Content height plus the offset gives where the content's bottom sits below the top edge.
		int absgas=last-first+scrollOffset;
		if(last-first<getHeight()){
		    absgas=-scrollOffset/2;
		    scrollOffset+=absgas;
		    layoutItems();
		    adjustScroll();
		}else if(absgas<getHeight()){
		    // The shift binds before >>, so half of the bottom gap is closed: a height of 100 with
		    // absgas 50 moves by 25.
		    absgas=Math.max(1,getHeight()-absgas>>1);
		    scrollOffset+=absgas;
		    layoutItems();
		    adjustScroll();
		}
	    }else{
		// Returns before resumePaint because suspendPaint was not called in this case.
		return;
	    }
	    resumePaint();
	}
    }
    private Widget firstVisible(){
	int i=0;
	while(i<getChildCount()){
	    if(getChild(i).isShowing()){
		return getChild(i);
	    }
	    i++;
	}
	return null;
    }
    private Widget lastVisible(){
	int i=getChildCount()-1;	
	while(i>=0){
	    if(getChild(i).isShowing()){
		return getChild(i);
	    }
	    i--;
	}
	return null;
    }
}
