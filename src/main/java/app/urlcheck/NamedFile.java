/*
 * A java.io.File built from a full path string; it adds no behaviour of its own.
 */
package app.urlcheck;

import java.io.File;

public class NamedFile extends File {
	public NamedFile(String fullpath) {
		super(fullpath);
	}
}
