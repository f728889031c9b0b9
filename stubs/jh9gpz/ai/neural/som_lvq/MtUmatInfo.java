/* Stand-in for jh9gpz.ai.neural.som_lvq.MtUmatInfo (not served by any registry): a small
 replacement written from this project's callers. */
package jh9gpz.ai.neural.som_lvq;

/**
 * The U-matrix of a hexagonal SOM: umat[row][col] holds values 0..1 on a (2 * ydim - 1) x
 * (2 * xdim - 1) grid, node (x, y) at [2y][2x]. The hex geometry is given in U-matrix cell units.
 */
public class MtUmatInfo {
	public int width;
	public int height;
	public float radius;
	public String title;
	public float[][] umat;
	public float x0;
	public float y0;
	public float xstep;
	public float ystep;

	public MtUmatInfo() {
	}
}
