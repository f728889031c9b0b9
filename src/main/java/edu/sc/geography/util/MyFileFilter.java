package edu.sc.geography.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter for a JFileChooser: directories and files with one of the given extensions (without
 * the dot, case-insensitive).
 */
public class MyFileFilter extends FileFilter {

	private String[] extensions;

	public MyFileFilter(String extension) {
		this(new String[] { extension });
	}

	public MyFileFilter(String[] extensions) {
		this.extensions = extensions;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0)
			return false;
		String ext = name.substring(dot + 1);
		for (int i = 0; i < extensions.length; i++) {
			if (ext.equalsIgnoreCase(extensions[i]))
				return true;
		}
		return false;
	}

	public String getDescription() {
		String text = "";
		for (int i = 0; i < extensions.length; i++) {
			text += (i == 0 ? "" : ", ") + "*." + extensions[i];
		}
		return text;
	}
}
