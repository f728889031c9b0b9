/*
 * Runs four small utility mains the way a user would, and checks what each one leaves behind:
 * console text, a written file, a child process's output or a visible window. captureMain puts a
 * buffer in place of System.out and restores the old stream in a finally block, so later tests
 * still print normally if a main throws. readMatrix parses four tab-separated rows from the
 * captured lines.
 */
package edu.sc.geography.util;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The small utility mains, run as a user runs them.
 */
public class UtilMainsTest {

	private static String captureMain(Runnable main) {
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			main.run();
		} finally {
			System.setOut(old);
		}
		return buf.toString();
	}

	private static float[][] readMatrix(String[] lines, int from) {
		float[][] m = new float[4][];
		for (int i = 0; i < 4; i++) {
			String[] cells = lines[from + i].trim().split("\t");
			m[i] = new float[cells.length];
			for (int j = 0; j < cells.length; j++)
				m[i][j] = Float.parseFloat(cells[j]);
		}
		return m;
	}

	@Test(timeout = 20000)
	public void noiseGeneratorMainAddsNoiseOffTheDiagonal() {
		// Splitting on \R accepts any line-break style, so the parsing does not depend on the
		// platform separator.
		String[] lines = captureMain(() -> NoiseGenerator.main(new String[0])).split("\\R");
		assertEquals("Original Data: ", lines[0]);
		assertEquals("Noised Data: ", lines[5]);
		float[][] before = readMatrix(lines, 1), after = readMatrix(lines, 6);
		int changed = 0;
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++) {
				float d = after[i][j] - before[i][j];
				if (i == j)
					assertEquals(0f, d, 0f);
				// Every change must be a multiple of 10, no cell may go negative, and at least one
				// off-diagonal cell must change.
				assertEquals(0f, d % 10f, 1e-4f);
				assertTrue(after[i][j] >= 0);
				if (d != 0) changed++;
			}
		assertTrue(changed > 0);

		// steps below 1 still reach the target: a tenth of 20 in steps of 0.5
		float[][] m = { { 0, 10 }, { 10, 0 } };
		// This uses a seeded Random and a step of 0.5. The off-diagonal cells total 20 and a tenth
		// of that is 2, so the pair must total 22 afterwards.
		NoiseGenerator.getRandomNoise(new java.util.Random(1), m, new float[] { 10, 10 }, 0.5f, 0.1f, null, null, false);
		assertEquals(22f, m[0][1] + m[1][0], 1e-4f);
	}

	@Test
	public void normalDataMainWritesItsValues() throws Exception {
		// The main writes to this fixed path, and deleting it first makes sure the checks read
		// this run's file.
		File out = new File("f:\\data\\NormalDistribution\\random_data_3000.csv");
		out.delete();
		NormalData.main(new String[0]);
		List<String> lines = Files.readAllLines(out.toPath());
		// The file should hold one header line plus 3000 values, each in [0, 1).
		assertEquals(3001, lines.size());
		assertEquals("random data", lines.get(0));
		for (String v : lines.subList(1, lines.size())) {
			double d = Double.parseDouble(v);
			assertTrue(d >= 0 && d < 1);
		}
		out.delete();
	}

	@Test
	public void findDataFolderMainFindsTheFolderAboveTheWorkingFolder() throws Exception {
		File project = new File(Files.createTempDirectory("find").toFile(), "labgeosocial");
		File work = new File(project, "src/work");
		work.mkdirs();
		// A child JVM started in project/src/work gives the main a different working folder, which
		// this process cannot change for itself; it must print the data folder beside src.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), findDataFolder.class.getName()).directory(work).start();
		String printed = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		assertEquals(project.getCanonicalPath() + "/data/", printed);
		// A folder name found nowhere above the working folder gives null.
		assertNull(findDataFolder.find("no-such-project-folder"));
	}

	@Test
	public void systemOutputMainShowsPrintedLinesOnTheBoard() throws Exception {
		String printed = captureMain(() -> SystemOutput.main(new String[0]));
		assertTrue(printed.contains("test message."));
		// Running an empty task on the event thread waits until the events already queued there
		// are handled, so a window shown through them is visible before the frames are searched.
		SwingUtilities.invokeAndWait(() -> {
		});
		JFrame shown = null;
		for (Frame f : Frame.getFrames())
			if (f.isVisible() && f instanceof JFrame && ((JFrame) f).getContentPane().isAncestorOf(SystemOutput.messageBoard))
				shown = (JFrame) f;
		assertNotNull(shown);
		SystemOutput.print("a");
		SystemOutput.error("b");
		// The test expects plain text to follow the board's existing HTML, with a newline after
		// print and the error text preceded by ---ERROR---.
		assertTrue(SystemOutput.messageBoard.getText().endsWith("test message.</font></html> \na---ERROR---b\n"));
		shown.dispose();
	}
}
