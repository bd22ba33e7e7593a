/*
 * Declares an empty public interface, so implementers have no methods to supply.
 */
package com.renriria.interv;

public interface AdCallback {
}
