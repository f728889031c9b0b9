/*
 * Locates a project folder from the working directory. A relative file name is resolved to an
 * absolute canonical path, which is cut just after the first occurrence of the project name; find
 * then appends /data/. Any failure, including a name that does not appear in the path, is
 * swallowed and yields null.
 */
package edu.sc.geography.util;

import java.io.File;
import java.io.IOException;

public class findDataFolder {
	public static String find() {
		String project_name = "labgeosocial";
		String dataFolder = null;
		
		try {
			// The file need not exist; only its resolved path matters. For example, from
			// /a/labgeosocial/src this gives /a/labgeosocial/data/.
			File f = new File("findDataFolder.java");
			String path = f.getCanonicalPath();
			int cv = path.indexOf(project_name);
			String projectFolder = path.substring(0, cv) + project_name;
			dataFolder = projectFolder + "/data/";
		}
		
		catch (Exception e) {
		}
		return dataFolder;
	}
	
	public static String find(String project_name) {
		String dataFolder = null;
		
		try {
			File f = new File("findDataFolder.java");
			String path = f.getCanonicalPath();
			int cv = path.indexOf(project_name);
			String projectFolder = path.substring(0, cv) + project_name;
			dataFolder = projectFolder + "/data/";
		}
		
		catch (Exception e) {
		}
		return dataFolder;
	}
	
	public static String findProject(String project_name) {
		String projectFolder = null;
		
		try {
			File f = new File("findDataFolder.java");
			String path = f.getCanonicalPath();
			int cv = path.indexOf(project_name);
			projectFolder = path.substring(0, cv) + project_name;
		}
		
		catch (Exception e) {
		}
		return projectFolder;
	}

	public static void main(String[] args) throws IOException {
		String s = findDataFolder.find();
		System.out.print(s);
	}

}
