/*
 * Declares a check state and a display name for an item.
 */
package com.gallabex.cmnobject.adapter;

public interface ISimpleListItem
{
	public boolean getCheckState();

	public String getDisplayName();
}
