/*
 * Parses a manifest file into a caller-chosen result type T.
 */
package com.sap.kapsel.browser.cache;

import java.io.File;
import java.io.IOException;

public interface ManifestParser<T> {
	public T parseFile(File file) throws IOException;
}
