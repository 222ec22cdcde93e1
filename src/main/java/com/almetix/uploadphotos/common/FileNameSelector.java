/*
 * Filters directory listings by a case-sensitive suffix made of a dot plus the given extension, so
 * "jpg" accepts "a.jpg" but not "a.JPG".
 */
package com.almetix.uploadphotos.common;

import java.io.File;
import java.io.FilenameFilter;

public class FileNameSelector implements FilenameFilter {

	String extension = ".";

	public FileNameSelector(String fileExtensionNoDot) {
		extension = extension + fileExtensionNoDot;
	}

	public boolean accept(File dir, String name) {
		return name.endsWith(extension);
	}
}
