package edu.sc.geography.dimension;

import java.util.Vector;

/**
 * A concept hierarchy of variables: a leaf holds an ordered array of variables, a node holds
 * sub-groups. Sorters reorder the leaves in place (setVariables), and views re-read the group.
 */
public class GroupedVariables {

	private String name;

	/** null on a leaf */
	private GroupedVariables[] subgroups = null;

	/**
	 * On a leaf the variables in their current order; on a node all variables of its leaves in
	 * display order (refreshed by getVariables and getAllVariables).
	 */
	public Variable[] variables;

	/**
	 * A leaf holding the variables in the given order.
	 */
	public GroupedVariables(Variable[] vars) {
		this.name = "All";
		this.variables = vars;
	}

	/**
	 * With subgroupNames, one sub-group per name, holding the variables named in the matching
	 * subgroupMemberNames entry; variables no sub-group claims go into a last sub-group "Other".
	 * Otherwise a leaf of the variables named in memberNames, in that order (unknown names are
	 * skipped).
	 */
	public GroupedVariables(Variable[] all, String name, String[] subgroupNames, String[][] subgroupMemberNames, String[] memberNames) {
		this.name = name;
		if (subgroupNames != null) {
			Vector<GroupedVariables> groups = new Vector<GroupedVariables>();
			boolean[] claimed = new boolean[all.length];
			for (int i = 0; i < subgroupNames.length; i++) {
				GroupedVariables g = new GroupedVariables(all, subgroupNames[i], null, null, subgroupMemberNames[i]);
				for (int k = 0; k < g.variables.length; k++) {
					for (int j = 0; j < all.length; j++) {
						if (all[j] == g.variables[k])
							claimed[j] = true;
					}
				}
				groups.add(g);
			}
			Vector<Variable> others = new Vector<Variable>();
			for (int j = 0; j < all.length; j++) {
				if (!claimed[j])
					others.add(all[j]);
			}
			if (others.size() > 0)
				groups.add(new GroupedVariables(others.toArray(new Variable[others.size()]), "Other", null, null, null));
			subgroups = groups.toArray(new GroupedVariables[groups.size()]);
			variables = new Variable[getNumberOfVariables()];
			getAllVariables(variables, 0);
		} else if (memberNames != null) {
			Vector<Variable> members = new Vector<Variable>();
			for (int i = 0; i < memberNames.length; i++) {
				for (int j = 0; j < all.length; j++) {
					if (all[j].getName().equals(memberNames[i])) {
						members.add(all[j]);
						break;
					}
				}
			}
			variables = members.toArray(new Variable[members.size()]);
		} else {
			variables = all;
		}
	}

	public String getName() {
		return name;
	}

	public boolean hasSubgroups() {
		return subgroups != null && subgroups.length > 0;
	}

	public GroupedVariables[] getSubgroups() {
		return subgroups;
	}

	/**
	 * @return the number of variables over all leaves
	 */
	public int getNumberOfVariables() {
		if (!hasSubgroups())
			return variables.length;
		int count = 0;
		for (int i = 0; i < subgroups.length; i++) {
			count += subgroups[i].getNumberOfVariables();
		}
		return count;
	}

	/**
	 * On a leaf the live array; on a node all variables in display order.
	 */
	public Variable[] getVariables() {
		if (hasSubgroups()) {
			variables = new Variable[getNumberOfVariables()];
			getAllVariables(variables, 0);
		}
		return variables;
	}

	public void setVariables(Variable[] vars) {
		this.variables = vars;
	}

	/**
	 * Fills dest from offset with every variable in display order, depth first.
	 * @return the offset after the last variable written
	 */
	public int getAllVariables(Variable[] dest, int offset) {
		if (!hasSubgroups()) {
			System.arraycopy(variables, 0, dest, offset, variables.length);
			return offset + variables.length;
		}
		int start = offset;
		for (int i = 0; i < subgroups.length; i++) {
			offset = subgroups[i].getAllVariables(dest, offset);
		}
		if (dest != variables) {
			variables = new Variable[offset - start];
			System.arraycopy(dest, start, variables, 0, variables.length);
		}
		return offset;
	}

	/**
	 * A deep copy: new groups, arrays and variables (with their ordering, encoding and checked
	 * state).
	 */
	public GroupedVariables cloneACopy() {
		GroupedVariables copy;
		if (hasSubgroups()) {
			copy = new GroupedVariables(new Variable[0]);
			copy.subgroups = new GroupedVariables[subgroups.length];
			for (int i = 0; i < subgroups.length; i++) {
				copy.subgroups[i] = subgroups[i].cloneACopy();
			}
			copy.variables = copy.getVariables();
		} else {
			Variable[] vars = new Variable[variables.length];
			for (int i = 0; i < vars.length; i++) {
				vars[i] = new Variable(variables[i].getName(), variables[i].getId());
				vars[i].setOrdering(variables[i].getOrdering());
				vars[i].setEncoding(variables[i].getEncoding());
				vars[i].checked = variables[i].checked;
			}
			copy = new GroupedVariables(vars);
		}
		copy.name = name;
		return copy;
	}

	public String toString() {
		return name;
	}
}
