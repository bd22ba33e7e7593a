/*
 * Declares a public final class that has no members.
 */
package com.gardara;

public final class EmptyHolder
{
}
