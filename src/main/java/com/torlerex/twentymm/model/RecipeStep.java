/*
 * Step record with text, an optional image and voice tip, and an untyped ingredients list.
 */
package com.torlerex.twentymm.model;

import java.util.ArrayList;

public class RecipeStep
{
	public int id;
	public String detail;
	
	public int imageId;
	public boolean voiceStepDisabledOnPhoto;
	public int voiceTipId;
	
	public MediaItem voiceTip;
	public MediaItem image;
	
	public ArrayList ingredients;
}
