/*
 * Plain record of a category's id, name and view position.
 */
package com.torlerex.twentymm.model;

public class Category
{
	public int id;    
	public String name;
	public int viewPosition;
}
