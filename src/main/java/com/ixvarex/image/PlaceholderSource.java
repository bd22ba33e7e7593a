/*
 * Empty abstract type, used only as the type of ImageViewUpdater's error placeholder field.
 */
package com.ixvarex.image;

public abstract class PlaceholderSource {

}
