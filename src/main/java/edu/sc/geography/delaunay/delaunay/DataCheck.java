/*
 * Sorts the array in place by Y then X and keeps the first point of each run of equal coordinates.
 * Every later copy is mapped to that point in duplicatePair and adds one to its weight, so weight
 * 1 with two copies ends at 3.
 */
package edu.sc.geography.delaunay.delaunay;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class DataCheck {

	public static ArrayList<Point> duplicateCheck(Point[] points,
			HashMap<Point, Point> duplicatePair) {
		ArrayList<Point> checkedpoints = new ArrayList<Point>();
		Arrays.sort(points);
		System.out.println(points.length);
		int i = 0;
		while (i < points.length) {

			Point compare = points[i];
			checkedpoints.add(compare);

			int j = i + 1;
			while (j < points.length) {
				Point compare2 = points[j];
				if (compare.compareTo(compare2) == 0) {
					duplicatePair.put(compare2, compare);
					int weight = compare.getWeight();
					weight++;
					compare.setWeight(weight);
				} else {
					i = j;
					break;
				}
				j++;
			}
			if (j == points.length)
				i = points.length;

		}

		return checkedpoints;
	}
}
