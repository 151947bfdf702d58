/*
 * Declares one no-argument callback, succToFile, for implementers to handle.
 */
package com.zenvevan.util;

public interface HttpFileListener {
	public void succToFile();
}
