/*
 * Unit record with singular, plural and label texts, linked to its higher and lower precision
 * equivalents.
 */
package com.torlerex.twentymm.model;

public class Measure
{
	public int id;
	public float higherPrecisionMultiplier;
	public String label; // singular
	public String plural;
	public String singular;
	public boolean isFraction;
	
	public Measure higherPrecisionEquivalent;
	public Measure lowerPrecisionEquivalent;
}
