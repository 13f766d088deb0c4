package com.meltaria.roamaside;

/**
 * Has no members and, being final, cannot be subclassed.
 */
public final class ReservedMarker {}
