package com.torlerex.twentymm.model;

public class Ingredient
{
	public int id;    
	public String name;
	public String shortText;
	public String singular;
	public String plural;
	public int count;
	public Aisle category;

	public final String select(float q)
	{
	    // Select singular vs. plural.
	    
	    String text;
	    // Plural is used only above 1 and only when it is set. For example, 1.5 gives plural,
	    // while 1.0 and 0.5 give singular.
	    if ((q > 1.0f) && (plural != null)) {
	        text = plural;
	    } else {
	        text = singular;
	    }

	    return text;
	}
}
