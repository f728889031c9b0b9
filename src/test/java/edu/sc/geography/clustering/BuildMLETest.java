/*
 * Tests the EM Gaussian mixture main and the instance reader on a generated file of three 50-row
 * classes, each row holding four numbers and a class label. Each test writes the file into the
 * working directory under the name it passes, runs the code and deletes the file in a finally
 * block.
 */
package edu.sc.geography.clustering;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Random;

import org.junit.Test;

/**
 * The EM Gaussian mixture main on an iris-style file (three class blocks of 50 rows), and the
 * reader main for the same format.
 */
public class BuildMLETest {

	static final String[] CLASSES = { "Iris-setosa", "Iris-versicolor", "Iris-virginica" };

	/** three well separated 4-D blocks of 50 rows, one per class */
	static File writeIris(String name) throws Exception {
		File f = new File(System.getProperty("user.dir"), name);
		// Seed 7 gives the same rows every run.
		Random r = new Random(7);
		StringBuilder sb = new StringBuilder();
		for (int c = 0; c < 3; c++) {
			for (int i = 0; i < 50; i++) {
				// Class c, column d is centred at 2 + 4c + 0.5d with spread 0.3, so class 1,
				// column 2 sits near 7 and the classes stay 4 apart.
				for (int d = 0; d < 4; d++)
					sb.append(String.format("%.2f,", 2 + 4 * c + d * 0.5 + r.nextGaussian() * 0.3));
				sb.append(CLASSES[c]).append("\n");
			}
		}
		java.nio.file.Files.writeString(f.toPath(), sb.toString());
		return f;
	}

	@Test
	public void mainPrintsClassTablePerCluster() throws Exception {
		File f = writeIris("V:\\Data_Mining_Data\\C4_5\\UCI\\iris_data.txt");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Standard output is captured; it is restored in finally even if main throws.
		System.setOut(new PrintStream(buf, true));
		try {
			BuildMLE.main(new String[0]);
		} finally {
			System.setOut(old);
			f.delete();
		}
		String out = buf.toString();
		assertTrue(out.contains("LnLikelihood History"));
		// every cluster holds exactly one class
		for (int c = 0; c < 3; c++) {
			assertTrue(out.contains("Cluster " + c));
			// A count of 50 for each class means every class landed whole in its own cluster.
			assertTrue(out, out.contains(CLASSES[c] + " :  50"));
		}
		assertFalse(out.contains("Bad index"));
	}

	@Test
	public void readerMainReadsEveryRecord() throws Exception {
		File f = writeIris("E:\\Users\\jdoe\\Course_PatternRecognition\\data\\iris\\iris_jdoe.data");
		try {
			InstancesReader.main(new String[0]);
			Instances ins = new InstancesReader(f.getPath(), 4).getInstances();
			assertEquals(150, ins.getNumInstances());
			assertEquals("Iris-virginica", ins.getInstance(149).getLabel());
			// The same value is read through the instance's cell and through its matrix at row 3,
			// column 0, and must match exactly.
			assertEquals(ins.getInstance(0).getDataCell(3), ins.getInstance(0).getDataMatrix().getCell(3, 0), 0);
		} finally {
			f.delete();
		}
	}
}
