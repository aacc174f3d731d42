package com.torlerex.twentymm.model;

public class Measure
{
	public int id;
	public float quantity;
	/**
	 * Used whenever the quantity is at most 1 or plural is null.
	 */
	public String name; // singular
	public String plural;
	public String singular;
	public boolean optional;
	
	public Measure next;
	public Measure previous;
}
