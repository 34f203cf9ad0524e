package com.sap.kapsel.browser.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A text manifest holds one value, such as a version or a hash: the file's UTF-8 text without
 * the white space around it.
 */
public class TextManifestParser implements ManifestParser<String> {
	@Override
	public String parseFile(File file) throws IOException {
		StringBuilder text = new StringBuilder();
		Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
		try {
			char[] buffer = new char[1024];
			int n;
			while ((n = reader.read(buffer)) != -1) {
				text.append(buffer, 0, n);
			}
		} finally {
			reader.close();
		}
		return text.toString().trim();
	}
}
