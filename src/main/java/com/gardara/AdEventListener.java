/*
 * Declares no methods, so implementing it adds no behaviour by itself.
 */
package com.gardara;

public abstract interface AdEventListener {
}
