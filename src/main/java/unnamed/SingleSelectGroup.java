package unnamed;

import java.util.Vector;

/**
   Many toggles as members of an <em>exclusive set</em>.  Checking a
   member unchecks all the other ones. Uses a naive linear search
   approach.
*/
public final class SingleSelectGroup implements NotificationListener{
    private Vector members=new Vector();
    /**
       Adds an element to the group.
       @param newMember an element to add
       @exception NullPointerException if <code>newMember</code> is null
    */
    public final void addMember(ToggleItem newMember){
	members.addElement(newMember);
	newMember.addListener(this);
    } 
    /**
       Ensures that checking a field uncheck all the others in the group.
    */
    public final void onNotify(Object source, String name){
	// Only a member turning on does any work. If unchecking the others notifies again, isOn() is
	// false there and nothing more runs.
	if("State".equals(name)){
	    // The cast holds because addMember is the only place this listener is added.
	    ToggleItem changed=(ToggleItem)source;
	    if(changed.isOn()){
		for(int i=0;i<members.size();i++){
		    if(!members.elementAt(i).equals(changed)){
			((ToggleItem)members.elementAt(i)).setChecked(false);
		    }
		}
	    }
	}
    }
}
