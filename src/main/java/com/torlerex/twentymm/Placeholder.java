/*
 * Empty final class with no members, state or behaviour.
 */
package com.torlerex.twentymm;

public final class Placeholder {}
