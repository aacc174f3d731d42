package com.torlerex.twentymm.model;

/**
 * Marker interface.
 */
public interface ContentItem {
}
