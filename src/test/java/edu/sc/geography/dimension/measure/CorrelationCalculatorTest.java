/*
 * Answers the file chooser opened by CorrelationCalculator.main or DataCenter.loadDataFromCSV from
 * a background thread, and captures System.out to read the printed correlation matrix.
 */
package edu.sc.geography.dimension.measure;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The main asks for a CSV file (through DataCenter's chooser) and prints the correlation matrix of
 * all its variables.
 */
public class CorrelationCalculatorTest {

	/**
	 * Depth-first search returning the first JFileChooser in the component tree, or null.
	 */
	static JFileChooser findChooser(Component c) {
		if (c instanceof JFileChooser)
			return (JFileChooser) c;
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				JFileChooser f = findChooser(k);
				if (f != null)
					return f;
			}
		return null;
	}

	/** waits for the open chooser dialog and picks the file in it (null: cancel) */
	static void answerChooser(final File file) {
		// Polls up to 200 times, 50 ms apart, for a showing dialog holding a chooser, answers it
		// once on the event thread, then stops; if none appears it just ends.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 200; i++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						final JFileChooser fc = findChooser(w);
						if (fc != null) {
							SwingUtilities.invokeLater(() -> {
								if (file == null) {
									fc.cancelSelection();
								} else {
									fc.setSelectedFile(file);
									fc.approveSelection();
								}
							});
							return;
						}
					}
				}
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// Daemon, so a thread still polling does not keep the JVM alive.
		t.setDaemon(true);
		t.start();
	}

	@Test
	public void mainPrintsCorrelationMatrix() throws Exception {
		File f = File.createTempFile("corr", ".csv");
		// b = 2a and c = 5 - a, so a and b correlate at 1, and a-c and b-c at -1.
		Files.writeString(f.toPath(), "a,b,c\n1,2,4\n2,4,3\n3,6,2\n4,8,1\n");
		PrintStream old = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		answerChooser(f);
		System.setOut(new PrintStream(buf, true));
		try {
			CorrelationCalculator.main(new String[0]);
		} finally {
			// Restored in finally so a failing main does not leave output captured.
			System.setOut(old);
			f.delete();
		}
		String out = buf.toString();
		// 26 is the length of the marker, so only the matrix printed after it is kept.
		String matrix = out.substring(out.indexOf("Calculating CORRELATION...") + 26).trim();
		String[] rows = matrix.split("\\R");
		assertEquals(3, rows.length);
		String[] r0 = rows[0].trim().split("\t");
		assertEquals(1, Double.parseDouble(r0[1]), 1e-6); // a and b rise together
		assertEquals(-1, Double.parseDouble(r0[2]), 1e-6); // c falls
		assertEquals(-1, Double.parseDouble(rows[2].trim().split("\t")[1]), 1e-6);
	}

	@Test
	public void cancelledChooserGivesNoData() {
		answerChooser(null);
		assertNull(edu.sc.geography.data.DataCenter.loadDataFromCSV());
	}
}
