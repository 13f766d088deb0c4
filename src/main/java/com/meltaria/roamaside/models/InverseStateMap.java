/*
 * Lookup filled on construction: 0 stays 0, while 1–4 map to 4, 1, 2, 3.
 */
package com.meltaria.roamaside.models;

import java.util.HashMap;

final class InverseStateMap extends HashMap
{

    {
        put(0, 0);
        put(1, 4);
        put(2, 1);
        put(3, 2);
        put(4, 3);
    }
}
