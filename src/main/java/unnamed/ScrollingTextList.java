package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
   A list of text lines that can optionally be scrolled by keys and
   drags, with an optional highlighted character range.
*/
public class ScrollingTextList extends Widget{
    private int scrollOffset,scrollVelocity,dragY;//vertical scrolling parameters
    private String[] items;
    private int[] itemOffsets;
    /**
     * The scroll bar of the list.
     */    
    private ScrollBar scrollTimer;
    /**
     * indicates that the text list can scroll.
     */
    private boolean scrollable=false;
    private long lastTouchTime;
    private int highlightStart=-1,highlightLength=-1,highlightColor=0;
    /**
       Constructs a text list.
       @param items the strings to list
       @param scrollable whether to allow scrolling
    */
    public ScrollingTextList(String[] items,boolean scrollable){
	this.scrollTimer=new ScrollBar(1);
	append(scrollTimer);
	setItems(items);
	this.scrollable=scrollable;
	setEnabled(true);
	reset();
    }
    /**
	Caches the mode-dependant highlight color.
    */
    public final void setMode(Theme newTheme){
	Integer highlightColor;
	if((highlightColor=newTheme.getInteger("HIGHLIGHT"))!=null){
	    this.highlightColor=highlightColor.intValue();
	}
    }
    protected final void paintContent(Graphics g){
	Bounds fill=getPaintBounds();
	int w=fill.getWidth();
	int lineHeight=getEffectiveFont().getLineHeight();
	// This is the first line drawn. Line height 10 and scrollOffset -35 give 3; a positive offset
	// gives a negative index, which is clamped to 0.
	int startIndex=Math.max(-scrollOffset/lineHeight,0);
	// One extra line covers a partly shown line at the bottom.
	int itemCount=Math.min((fill.getHeight()/lineHeight)+1+startIndex,items.length);
	for(int i=startIndex;i<itemCount;i++){
	    String text=items[i];
	    TextStyle[] styles=null;
	    // color the part of the highlighted range that lies in this line
	    if(highlightStart>=0&&(highlightColor&0xff000000)!=0){
		// Items "ab" and "cde" give offsets 0 and 2, so start 3 with length 2 colors characters 1
		// and 2 of the second line.
		int hl=Math.max(highlightStart-itemOffsets[i],0);
		int hs=Math.min(highlightStart-itemOffsets[i]+highlightLength,text.length());
		if(hl<hs){
		    styles=new TextStyle[text.length()];
		    TextStyle style=new TextStyle();
		    style.color=highlightColor;
		    for(int j=hl;j<hs;j++){
			styles[j]=style;
		    }
		}
	    }
	    getEffectiveFont().drawText(g,text,styles,
		w,isVisible()?w:0,
		scrollOffset+(lineHeight*i),
		true,0,isVisible());
	}
    }
    public final void onKey(int eventType,int keyCode,int gameAction,boolean nonRepeat){
	if(scrollable&&(1==eventType||3==eventType)){
	    // UP adds one line height to the velocity, moving the content down; DOWN subtracts one.
	    if(gameAction==Canvas.UP){
		scrollDown();
	    }else if(gameAction==Canvas.DOWN){
		scrollUp();
	    }
	    updateScrollRange();
	}
    }
    /**
     * Replaces the listed strings.
     * @param items list of strings to show
     */
    public final void setItems(String[] items){
	this.items=items;
	// recalculate offsets
	int itemOffset=0;
	// The array and every element must be non-null.
	itemOffsets=new int[items.length];
	for(int i=0;i<items.length;i++){
	    itemOffsets[i]=itemOffset;
	    itemOffset+=items[i].length();
	}
    }
    public final void scrollDown(){
	if(scrollable){
	    scrollVelocity+=getEffectiveFont().getLineHeight();
	}
	startScrollTimer();
    }
    
    public final void scrollUp(){
	if(scrollable){
	    scrollVelocity-=getEffectiveFont().getLineHeight();
	}
	startScrollTimer();
    }
    /**
       Sets the pending scroll distance to the given number of rows.
    */
    public final void setScrollTo(int rowNum){
	// This replaces the velocity rather than adding to it, and counts from the current offset.
	scrollVelocity=-getEffectiveFont().getLineHeight()*rowNum;
    }
    public void onAction(int eventType,int x,int y,int modifiers){
	if(scrollable){
	    if(4==eventType){
		dragY=y;
		updateScrollRange();
	    }else if(7==eventType){
		if(Math.abs(y-dragY)>getDragTolerance()){
		    scrollVelocity+=(y-dragY);
		    dragY=y;
		    updateScrollRange();
		}
	    }
	    startScrollTimer();
	}
    }
    /**
     * Shows the bar if scrolling is allowed and restarts its hide timeout.
     */
    private void startScrollTimer(){
	scrollTimer.setShowing(scrollable);
	lastTouchTime=System.currentTimeMillis();
    }
    private void stopScrollTimer(){
	scrollTimer.setShowing(false);
    }
    private void updateScrollRange(){
	// Content height assumes exactly one line height per item.
	int maxHeight=items.length*getEffectiveFont().getLineHeight();
	scrollTimer.setScrollValues(-scrollOffset,getHeight(),maxHeight);
    }
    public void onMessage(int msgType,Object data){
	if(8==msgType){
	    int barWidth=scrollTimer.getMinimumSize().getWidth();
	    int maxHeight=items.length*getEffectiveFont().getLineHeight();
	    // The bar is placed only when the lines overflow; otherwise it is hidden.
	    if(maxHeight>getHeight()){
		scrollTimer.setBounds(getWidth()-barWidth,0,barWidth,getHeight());
		startScrollTimer();
	    }else{
		stopScrollTimer();
	    }
	}
    }
    /**
     * Runs the scroll animation and hides the idle bar after three seconds.
     */
    public final void refreshVisible(){	
	super.refreshVisible();
	if(scrollable){
	    // Zero means no input has started the timer yet.
	    if(lastTouchTime!=0){
		if(System.currentTimeMillis()-lastTouchTime>3000){
		    stopScrollTimer();
		}
	    }
	    if(scrollVelocity!=0){
		suspendPaint();
		if(scrollVelocity>0){
		    // guarantees a minimum scrolling
		    int absgas=Math.max(3,scrollVelocity>>1);
		    scrollVelocity-=absgas;
		    scrollOffset+=absgas;
		    repaint();
		}else{
		    int absgas=Math.max(1,-scrollVelocity>>1);
		    scrollVelocity+=absgas;
		    scrollOffset-=absgas;
		    repaint();
		}
		updateScrollRange();
	    }else if(scrollOffset>0){
		suspendPaint();
		int absgas=Math.max(1,scrollOffset>>1);
		scrollOffset-=absgas;
		repaint();
		updateScrollRange();
	    }else if(scrollOffset<0){
		suspendPaint();
		int itemHeight=getEffectiveFont().getLineHeight();
		int maxHeight=items.length*itemHeight;
		int absgas=maxHeight+scrollOffset;
		// Content shorter than the list eases the offset halfway back toward 0.
		if(maxHeight<getHeight()){
		    absgas=-scrollOffset/2;
		    scrollOffset+=absgas;
		    repaint();
		    updateScrollRange();
		}else if(absgas<getHeight()){
		    // Subtraction binds before the shift, so this closes half the gap below the last line.
		    absgas=Math.max(1,getHeight()-absgas>>1);
		    scrollOffset+=absgas;
		    repaint();
		    updateScrollRange();
		}
	    }else{
		return;
	    }
	    resumePaint();
	}
    }


    public final void setHighlight(int highlightStart,int highlightLength){
	this.highlightStart=highlightStart;
	this.highlightLength=highlightLength;
	repaint();
    }
}
