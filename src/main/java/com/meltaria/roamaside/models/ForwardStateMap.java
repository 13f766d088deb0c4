/*
 * Lookup filled on construction: rotates 0, 1, 2 and leaves 3, 4 unchanged.
 */
package com.meltaria.roamaside.models;

import java.util.HashMap;

final class ForwardStateMap extends HashMap
{

    {
        put(0, 1);
        put(1, 2);
        put(2, 0);
        put(3, 3);
        put(4, 4);
    }

}
