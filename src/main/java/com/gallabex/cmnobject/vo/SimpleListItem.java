/*
 * Serializable list entry implementing ISimpleListItem, holding a DB id, display name, type id and
 * checked flag. Values are set through constructors or setters and read back through getters. No
 * constructor sets the type id, and the two-argument constructor leaves the item unchecked.
 */
package com.gallabex.cmnobject.vo;

import com.gallabex.cmnobject.adapter.ISimpleListItem;

import java.io.Serializable;

public class SimpleListItem implements ISimpleListItem, Serializable {

    private String mDbId;					// DB ID
    private String mDisplayName;			// 显示 Name
    private String mTypeId;					// Type ID
    /**
     * Starts false, so items built with the no-argument or two-argument constructor are unchecked
     * until setCheckState is called.
     */
    private boolean bChecked = false;		// Item Ckecked = true; Item UnChecked = false;


    /*
	 * Function : SimpleListItem. 
	 * Param : N/A
	 */
    public SimpleListItem() {}
    /**
     * Routes through the setters, so any rule later added to them applies here too.
     */
    public SimpleListItem(String dbId, String displayName) {
        
    	setDbId(dbId);
        setDisplayName(displayName);
    }
    /**
     * Same as the two-argument form but also sets the initial checked state.
     */
    public SimpleListItem(String dbId, String displayName, boolean checkState) {
        setDbId(dbId);
        setDisplayName(displayName);
        setCheckState(checkState);
    }
    /*
     * Function : getTypeId
     * Param : N/A
     */
    public String getTypeId() {
        return mTypeId;
    }
    /**
     * Only this setter assigns the type id, so it stays null until called.
     */
    public void setTypeId(String typeId) {
        mTypeId = typeId;
    }


    /*
     * Function : getDbId 
     * Param : N/A
     */
    public String getDbId() {
        return mDbId;
    }
    public void setDbId(String dbId) {
        mDbId = dbId;
    }

    /*
     * Function : setDisplayName
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }
    /*
     * Function : setCheckState
     */
    public void setCheckState(boolean checkState) {
        // Replaces the flag outright; there is no toggle.
        bChecked = checkState;
    }
    @Override
    public String getDisplayName() {
        return mDisplayName; 
    }
    @Override
    public boolean getCheckState() {
        return bChecked;
    }

}
