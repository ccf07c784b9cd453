/*
 * A one-method callback by which the gallery reports the page index it has landed on.
 */
package org.fenmevex.moml.core.framework;

/**
 * Handed in by the gallery's caller; told the new index whenever a page change lands.
 */
public interface GalleryCallback {
	void onPageChanged(int index);
}
