/* Stand-in for jh9gpz.ai.neural.som_lvq.MtEntries (not served by any registry): a small replacement
 written from this project's callers. */
package jh9gpz.ai.neural.som_lvq;

import java.util.ArrayList;

/**
 * An ordered list of entries of one dimension. For a SOM codebook xdim and ydim give the grid
 * size and the entries are in row-major order (index = x + y * xdim); for data both are 0.
 */
public class MtEntries {
	private ArrayList<MtEntry> entries = new ArrayList<MtEntry>();
	private int dimension;
	private int xdim;
	private int ydim;

	public MtEntries() {
	}

	public int getXdim() {
		return xdim;
	}

	public int getYdim() {
		return ydim;
	}

	public int getDimension() {
		return dimension;
	}

	public void setXdim(int xdim) {
		this.xdim = xdim;
	}

	public void setYdim(int ydim) {
		this.ydim = ydim;
	}

	public void setDimension(int dimension) {
		this.dimension = dimension;
	}

	public void addEntry(MtEntry entry) {
		entries.add(entry);
	}

	public void clear() {
		entries.clear();
	}

	public int size() {
		return entries.size();
	}

	public MtEntry get(int i) {
		return entries.get(i);
	}

	/**
	 * Puts p on the first entry and returns it, or null when there is none.
	 */
	public MtEntry rewind(MtEntryPtr p) {
		p.index = 0;
		return p.index < entries.size() ? entries.get(p.index) : null;
	}

	/**
	 * Moves p on by one and returns that entry, or null at the end.
	 */
	public MtEntry nextEntry(MtEntryPtr p) {
		if (p.index >= entries.size())
			return null;
		p.index++;
		return p.index < entries.size() ? entries.get(p.index) : null;
	}
}
