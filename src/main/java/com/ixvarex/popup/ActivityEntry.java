/*
 * Pairs an activity class name with the host that registered it.
 */
package com.ixvarex.popup;

final class ActivityEntry {

	FloatingLogoHost host;

	String className;

}
