/*
 * Declares a public final class with no declared fields or methods.
 */
package com.gardara;

public final class EmptyPlaceholder {
}
