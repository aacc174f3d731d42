/*
 * Holds only a title, given at construction and still writable later.
 */
package com.torlerex.twentymm.model;

public final class CategoryHeader
{
	public CategoryHeader(String title)
	{
	    this.title = title;
	}
	
	public String title;
}
