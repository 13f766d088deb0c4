package com.meltaria.roamaside.ui;

/**
 * Marker interface with no methods. Implementing it adds no behaviour.
 */
public interface ActionCallback {
}
