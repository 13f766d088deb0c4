/*
 * Builds a lookup table from dial pad button ids to two-element int arrays, filled once in the
 * constructor. Callers get a code pair by looking up the clicked view's id, boxed as an Integer.
 */
package com.meltaria.roamaside.widgets;

import com.meltaria.roamaside.R;

import java.util.HashMap;

// Maps each dial pad button id to a pair of codes.
final class DialpadKeyMap extends HashMap {

    DialpadKeyMap() {
        // A new int[2] starts as zeros, so button0 maps to {0, 7}.
        Integer integer = Integer.valueOf(R.id.button0);
        int codes[] = new int[2];
        codes[1] = 7;
        put(integer, codes);
        // Digit buttons follow the pattern {n, n + 7}: button1 gives {1, 8} and button9 gives {9,
        // 16}.
        put(Integer.valueOf(R.id.button1), new int[] {
            1, 8
        });
        put(Integer.valueOf(R.id.button2), new int[] {
            2, 9
        });
        put(Integer.valueOf(R.id.button3), new int[] {
            3, 10
        });
        put(Integer.valueOf(R.id.button4), new int[] {
            4, 11
        });
        put(Integer.valueOf(R.id.button5), new int[] {
            5, 12
        });
        put(Integer.valueOf(R.id.button6), new int[] {
            6, 13
        });
        put(Integer.valueOf(R.id.button7), new int[] {
            7, 14
        });
        put(Integer.valueOf(R.id.button8), new int[] {
            8, 15
        });
        put(Integer.valueOf(R.id.button9), new int[] {
            9, 16
        });
        // Pound and star break the digit order: star gets {10, 17} and pound gets {11, 18}.
        put(Integer.valueOf(R.id.buttonpound), new int[] {
            11, 18
        });
        put(Integer.valueOf(R.id.buttonstar), new int[] {
            10, 17
        });
    }
}
