/*
 * Declares three network kinds as plain constants: Mobile, WIFI and NOWAY.
 */
package com.renriria.interv;

public enum NetworkType {
    Mobile, WIFI, NOWAY;
}
