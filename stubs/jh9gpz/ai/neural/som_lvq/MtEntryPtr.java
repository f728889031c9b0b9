/* Stand-in for jh9gpz.ai.neural.som_lvq.MtEntryPtr (not served by any registry): a small
 replacement written from this project's callers. */
package jh9gpz.ai.neural.som_lvq;

/**
 * A cursor over an MtEntries; each pointer walks the entries on its own.
 */
public class MtEntryPtr {
	int index = -1;

	public MtEntryPtr() {
	}
}
