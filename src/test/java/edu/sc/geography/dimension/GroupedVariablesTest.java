/*
 * Builds GroupedVariables from variables whose ids equal their positions, with named subgroups or
 * a flat member list. It checks the resulting order, the "Other" group, in-place sorting by
 * NullSorting and the independence of cloneACopy.
 */
package edu.sc.geography.dimension;

import static org.junit.Assert.*;

import edu.sc.geography.dimension.ordering.NullSorting;

import org.junit.Test;

/**
 * Grouped variables: sub-groups, the "Other" group, in-place reordering and deep copies.
 */
public class GroupedVariablesTest {

	/**
	 * Ids follow array positions, so id order is the order of the names given.
	 */
	static Variable[] vars(String... names) {
		Variable[] v = new Variable[names.length];
		for (int i = 0; i < v.length; i++)
			v[i] = new Variable(names[i], i);
		return v;
	}

	static String names(Variable[] v) {
		String s = "";
		for (int i = 0; i < v.length; i++)
			s += v[i].getName();
		return s;
	}

	@Test
	public void subgroupsHoldEveryVariableOnce() {
		Variable[] all = vars("A", "B", "C", "D", "E");
		// C and E are in no subgroup and go to "Other" in array order; "X" matches no variable and
		// is dropped, giving D B | A | C E.
		GroupedVariables g = new GroupedVariables(all, "US", new String[] { "West", "East" },
				new String[][] { { "D", "B" }, { "A", "X" } }, null);
		assertTrue(g.hasSubgroups());
		assertEquals(3, g.getSubgroups().length);
		assertEquals("Other", g.getSubgroups()[2].getName());
		assertEquals(5, g.getNumberOfVariables());
		assertEquals("DBACE", names(g.getVariables()));
		assertEquals("DBACE", names(g.variables));

		Variable[] dest = new Variable[6];
		// Returns 6, the offset 1 plus the 5 variables written from index 1.
		assertEquals(6, g.getAllVariables(dest, 1));
		assertSame(all[3], dest[1]);

		// a flat leaf in the order of the member names
		GroupedVariables leaf = new GroupedVariables(all, "Leaf", null, null, new String[] { "E", "A" });
		assertFalse(leaf.hasSubgroups());
		assertEquals("EA", names(leaf.getVariables()));
	}

	@Test
	public void sortingReordersLeavesInPlace() {
		Variable[] all = vars("A", "B", "C", "D");
		GroupedVariables g = new GroupedVariables(all, "All", new String[] { "G1", "G2" },
				new String[][] { { "D", "B" }, { "C", "A" } }, null);
		GroupedVariables first = g.getSubgroups()[0];
		// With a null measure each leaf sorts by id, D B to B D and C A to A C, and D's ordering
		// becomes 1.
		new NullSorting().setMeasure(null, g);
		// each leaf sorted by id, the group order kept, the same objects changed
		assertSame(first, g.getSubgroups()[0]);
		assertEquals("BDAC", names(g.getVariables()));
		assertEquals(1, all[3].getOrdering());
	}

	@Test
	public void copyIsDeep() {
		Variable[] all = vars("A", "B", "C");
		all[1].checked = true;
		GroupedVariables g = new GroupedVariables(all, "All", new String[] { "G" }, new String[][] { { "B" } }, null);
		GroupedVariables c = g.cloneACopy();
		assertEquals("BAC", names(c.getVariables()));
		assertNotSame(all[1], c.getVariables()[0]);
		assertTrue(c.getVariables()[0].isChecked());
		assertEquals(1, c.getVariables()[0].getId());
		// Replacing the copy's "Other" leaf must leave the original's count and order alone.
		c.getSubgroups()[1].setVariables(vars("Z"));
		assertEquals(3, g.getNumberOfVariables());
		assertEquals("BAC", names(g.getVariables()));
	}
}
