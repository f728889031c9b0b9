package edu.sc.geography.SOM;

import edu.sc.geography.data.HD.BasicCell;
import edu.sc.geography.data.HD.BasicInstance;

public class SOMCell extends BasicCell {
	
	private int xpos;
	private int ypos;
	public float [] vector;
	
	public int getX(){
		return xpos;
	}
	
	public int getY(){
		return ypos;
	}
	
	/**
	 * create an SOM cell
	 * @param xpos the x position in the map
	 * @param ypos the y position in the map
	 * @param id the identifying number
	 * @param dims the dimensions for this dataset - may not use all of the dimensions in the dataset but some of them
	 * @param def_vector the default vector for the cell.
	 */
	public SOMCell(int xpos, int ypos, int id, int [] dims,float [] def_vector){
		super(id, dims, null, true);  //no class labels for SOM cells
		// On a length mismatch the cell keeps a null vector and position 0,0.
		if(dims.length != def_vector.length){
			System.out.println("dims.length != def_vector.length in SOMCell constructor!");
			return;
		}
		this.xpos = xpos;
		this.ypos = ypos;
		// vector[i] belongs to dims[i] and is copied, so later changes to def_vector do not reach
		// the cell.
		vector = new float[def_vector.length];
		System.arraycopy(def_vector, 0, vector, 0, vector.length);
	}
	
	
	/**
	 * gets the squared euclidean distance between this cell and a highd cell
	 * @param data the cell to use to compare to this one
	 * @return the squared distance
	 */
	public double getEuclideanDistanceTo(BasicInstance data){
		float difference=0;
		int [] dimensions = super.getDimensions();
		int dim = super.getDimensionality();
		float [] vs = data.getVector();
		int d;
		double diff;
		for(int i=0;i<dim;i++){
			d = dimensions[i];
			// The data vector is indexed by the dataset dimension, the cell vector by position.
			// The result is squared and accumulated in float: data values 1 and 3 against a cell
			// of 0 and 1 give 1+4=5.
			diff = vs[d]-vector[i];
			difference += diff*diff;
		}
		return difference;
	}
	
	/**
	 * gets the squared euclidean distance between this cell and some other som cell.
	 * If the two cells do not have the same dimensionality then this function returns -1.
	 * @param somcell the other som cell
	 * @return the squared distance, or -1 if the dimensionalities differ
	 */
	public double getEuclideanDistanceTo(SOMCell somcell){
		int dim = super.getDimensionality();
		if(dim != somcell.getDimensionality()){
			System.out.println("Two som cells have different dimensionalities. ");
			// A squared distance is never negative, so -1 cannot be mistaken for a distance.
			return -1;
		}
		float difference=0;
		double diff;
		float [] vs = somcell.vector;

		for(int i=0;i<dim;i++){
			diff = vs[i]-vector[i];
			difference += diff*diff;
		}
		
		return difference;
	}

}
