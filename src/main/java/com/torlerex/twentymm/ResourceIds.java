/*
 * Exposes a two-element array of style attribute ids, built once at class load.
 */
package com.torlerex.twentymm;

// Attribute resource ids.
public final class ResourceIds {
   public static final int[] attrIds;
   private static int[] cachedIds;

   static {
      cachedIds = new int[0];
      attrIds = new int[]{R.attr.barStyle, R.attr.selectedButton};
   }
}
