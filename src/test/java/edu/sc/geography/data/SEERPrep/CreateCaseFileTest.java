/*
 * Writes a case file at the fixed Windows path that CreateCaseFile.main reads, runs the main, and
 * expects the same lines back, each ending in \n, including the last. Both files are deleted in
 * finally.
 */
package edu.sc.geography.data.SEERPrep;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CreateCaseFileTest {

	@Test
	public void mainCopiesTheCaseFileLineByLine() throws Exception {
		File in = new File("F:\\_DATA\\_Gene\\SEERPrep\\Copy of formated.txt");
		File out = new File("F:\\_DATA\\_Gene\\SEERPrep\\javaformated.txd");
		Files.writeString(in.toPath(), "case 1\r\ncase 2\ncase 3");
		try {
			CreateCaseFile.main(new String[0]);
			assertEquals("case 1\ncase 2\ncase 3\n", Files.readString(out.toPath()));
		} finally {
			in.delete();
			out.delete();
		}
	}
}
