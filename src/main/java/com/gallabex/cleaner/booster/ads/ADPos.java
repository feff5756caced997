/*
 * Ad placements that select IDs, styles and remote control keys.
 */
package com.gallabex.cleaner.booster.ads;

public enum ADPos {
    EXIT,
    WALL,
    BANNER,
    INTERSTITIAL
}
