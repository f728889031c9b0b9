/*
 * Writes a small point CSV, runs DelauaryEdgeFactory.main with its output captured, and checks the
 * last two printed lines: the number of distinct points, then the number of Delaunay edges. The
 * points are the corners of a 10 by 10 square, an inner point at (5, 4), and the corner (10, 10)
 * again with another weight.
 */
package edu.sc.geography.delaunay.delaunay;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;

import org.junit.Test;

public class DelauaryEdgeFactoryTest {

	@Test
	public void mainCountsDistinctPointsAndDelaunayPairs() throws Exception {
		// a square with its centre; the last row repeats a corner
		File file = new File(System.getProperty("user.dir"), "C:\\_Work\\ip\\ip_points.csv");
		PrintWriter w = new PrintWriter(file);
		w.println("n,X,Y,weight,id");
		// Each row gives X, Y and weight; the row number goes before them and the id 100 + i
		// after.
		String[] rows = { "0,0,1", "10,0,1", "10,10,1", "0,10,1", "5,4,1", "10,10,2" };
		for (int i = 0; i < rows.length; i++)
			w.println(i + "," + rows[i] + "," + (100 + i));
		w.close();
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			DelauaryEdgeFactory.main(new String[0]);
		} finally {
			System.setOut(old);
			file.delete();
		}
		String[] lines = out.toString().trim().split("\\R");
		// Six rows, but the last repeats (10, 10), which leaves five distinct points.
		assertEquals("5", lines[lines.length - 2]);
		// 4 sides and 4 spokes to the centre
		assertEquals("8", lines[lines.length - 1]);
	}
}
