package unnamed;

import java.util.Hashtable;

/**
 * Reads single properties entries.
 */
final class PropertyEntryHandler implements TagHandler{
    private String currentTag;
    private String currentKey;
    private boolean resetOnEntry;
    private final InfoBuilder store;
    /**
     * Creates a new property entry parser, caching its result in the supplied store.
     * @param store the store to save properties to.
     */
    PropertyEntryHandler(InfoBuilder store){
	this.store=store;
    }
    public final void startElement(String name,Hashtable attrs){
	this.currentTag=name;
	if("entry".equals(name)){
	    currentKey=(String)attrs.get("key");
	    // A missing reset attribute counts as "true". Any other value keeps an earlier value
	    // already stored for the same key.
	    resetOnEntry=attrs.get("reset")==null||"true".equals(attrs.get("reset"));
	}
    }
    public final void endElement(String data){
	if(currentTag!=null&&currentKey!=null){
	    if(resetOnEntry||!store.hasKey(currentKey)){
		store.put(currentKey,data);
	    }
	    // Clearing the key stores only the first text reported for each entry.
	    currentKey=null;	    
	}
    }
    public final void closeTag(String name){
	currentTag=null;
    }
}
