/*
 * Ingredient record that picks its singular or plural name for an amount.
 */
package com.torlerex.twentymm.model;

public class Ingredient
{
	public int id;    
	public String descriptionImperial;
	public String descriptionMetric;
	public String name;
	public String plural;
	public int aisleId;
	public Aisle aisle;

	public final String select(float quantity)
	{
	    // Select singular vs. plural.
	    
	    String text;
	    // The plural is used only above one and only when set, so 1.0 gives name and 1.5 gives
	    // plural.
	    if ((quantity > 1.0f) && (plural != null)) {
	        text = plural;
	    } else {
	        text = name;
	    }

	    return text;
	}
}
