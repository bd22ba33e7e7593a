/*
 * Callback interface through which a single integer value is delivered.
 */
package com.ixvarex.popup;

public interface ValueListener {
  public  void onValue( int value);
}
