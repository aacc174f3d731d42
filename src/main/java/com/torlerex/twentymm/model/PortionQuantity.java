package com.torlerex.twentymm.model;

import java.util.Locale;

public class PortionQuantity implements Cloneable
{
	public int id;
	public int recipeIngredientId;
    public Measure imperialMeasure;
    public Measure metricMeasure;
    
    public Measure alternativeImperialMeasure;
    public Measure alternativeMetricMeasure;
    
	public RecipeIngredientLine recipeIngredient;
	public RecipePortion portion;
	
	public int imperialMeasureId;
	public int metricMeasureId;
    public int alternativeImperialMeasureId;
    public int alternativeMetricMeasureId;
    public int portionId;
		
	public float imperial;
	public float metric;
    public float alternativeImperial;
    public float alternativeMetric;

    /**
     * With abbreviation, alternativeImperial is used, falling back to imperial. Otherwise
     * alternativeMetric is used, falling back to metric. A value of -1 marks the qualitative one as unset.
     */
    public final float getAmount(boolean abbreviation, boolean qualitativeText)
    {
        float quantity;
        
        if (abbreviation)
        {
            // The qualitative value wins only when it is asked for and set. -1.0f is exact in
            // float, so != is a reliable test.
            if ((qualitativeText) && (alternativeImperial != -1.0f)) {
                quantity = alternativeImperial;
            } else {
                quantity = imperial;
            }
        }
        else
        {
            if ((qualitativeText) && (alternativeMetric != -1.0f)) {
                quantity = alternativeMetric;
            } else {
                quantity = metric;
            }
        }
        
        return (quantity);
    }
    
    /**
     * Makes the same choice as getAmount, with alternativeImperialMeasure or imperialMeasure for
     * abbreviation and alternativeMetricMeasure or metricMeasure otherwise. Null means unset.
     */
    public final Measure pickEntry(boolean abbreviation, boolean qualitativeText)
    {
        // Get the reference of a single text.
        
        Measure entry;
        
        if (abbreviation)
        {
            if ((qualitativeText) && (alternativeImperialMeasure != null)) {
                entry = alternativeImperialMeasure;
            } else {
                entry = imperialMeasure;
            }
        }
        else
        {
            if ((qualitativeText) && (alternativeMetricMeasure != null)) {
                entry = alternativeMetricMeasure;
            } else {
                entry = metricMeasure;
            }
        }
        
        return (entry);
    }
    
    /** Constructs a human-readable ingredient quantity. */
    public final String format(boolean abbreviation, boolean qualitativeText, boolean nullAmount, float multiplicator)
    {
    	String text;
    	
    	// The stored amount is scaled first, so 0.5 with a multiplicator of 3 prints as 1.5.
    	float quantity = getAmount(abbreviation, qualitativeText) * multiplicator;
        boolean prefixSpace = true;
        // With no entry, fraction stays true, so the number takes the quarter-glyph path with no
        // unit.
        boolean fraction = true;
        
        Measure entry = pickEntry(abbreviation, qualitativeText);
        
        if (entry != null)
        {
            // The isFraction flag decides both the fraction display and the leading space.
            fraction = entry.isFraction;
            // Plural is used only above 1 and only when it is set, as in Ingredient.select.
            text = (quantity > 1.0f) && (entry.plural != null) ? entry.plural : entry.label;
            
            // Add a space only for the multiplication factor 'X', not for the combined ones (e.g. 2x200g).
            prefixSpace = (text.indexOf("x ") == 0) || (entry.isFraction);
            
            // German language uses space before units.
            if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
            	prefixSpace = true;
            }
            
			// For example, "g" without isFraction gives "200g", while isFraction or a German locale
			// gives "200 g".
			if (prefixSpace) {
			    text = " " + text;
			}
		}
	    else
	    {
	        text = "";
	    }
	
	    // Format the numeric part of the quantity decimals-fractions.
	    
	    String amount;
	    
	    // Only an exact zero lands here, including any amount multiplied by 0.
	    if (quantity == 0.0f)
	    {
	        // If we have the null value (valid values > 0) - leave it empty or fill with a dot.
	        if (nullAmount) {
				amount = "";
	        } else {
	            amount = "\u00B7";
	        }
		}
	    else
	    {
			// Only quarters get glyphs. For example, 2.25 gives "2 ¼" and 0.5 gives "½". 1.3 gives
			// "1", dropping the remainder, and 0.3 gives an empty number.
			if (fraction)
			{
		    	// Try to get the fraction.
			    int integer = (int) Math.floor(quantity);
			    // Quarters are exact in binary floating point, so 2.25f - 2 equals 0.25 exactly. A
			    // scaled amount that is only near a quarter matches none of the glyphs.
			    float decimal = quantity - integer;
			
			    // Get a special Unicode fraction character.
			    if (decimal == 0.25) {
					amount = "\u00BC"; // 1/4
				} else if (decimal == 0.5) {
					amount = "\u00BD"; // 1/2
				} else if (decimal == 0.75) {
					amount = "\u00BE"; // 3/4
				} else {
					amount = "";
				}
			
			    // An integer part of 0 is never printed, so 0.75 gives "¾", not "0 ¾".
			    if ((integer > 0) && (amount.length() > 0)) {
					amount = integer + " " + amount;
				} else if (integer > 0) {
					amount = Integer.toString(integer);
				}
			}
			else
			{
				// Whole values print without decimals, so 3.0 gives "3" and 2.5 gives "2.5".
				if ((quantity % 1) == 0) {
				    amount = Integer.toString((int) quantity);
				} else {
					// Float.toString uses exponent form below 0.001 and from 10^7 up, so 0.0005
					// prints as "5.0E-4".
					amount = Float.toString(quantity);
				}
			}
	    }
		
	    // With no entry the result is the bare number. A zero amount with nullAmount set yields an
	    // empty string.
	    text = amount + text;
	
		return text;
    }
    
	/**
	 * Object.clone copies fields shallowly, so the Measure, recipeIngredient and portion
	 * references stay shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
	    return (super.clone());
	}
}
