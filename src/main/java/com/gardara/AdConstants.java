/*
 * Holds the ad host name and an on switch as shared constants.
 */
package com.gardara;

public final class AdConstants {

    public static final CharSequence HOST = "exp.offers.example";

    public static final Boolean ENABLED = true;
}
