/*
 * Plain record of an aisle's id, name and list view position.
 */
package com.torlerex.twentymm.model;

public class Aisle
{
    public int id;
    public String name;
    public int viewPosition;
}
