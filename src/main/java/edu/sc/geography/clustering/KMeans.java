/*
 * Splits the rows of a data set into k groups with k-means, using only the columns listed in dims
 * as coordinates. doKMeans reads a DataSetByInstances and starts from k distinct random rows.
 * doProgressiveKMeans reads a raw double[][], starts from one random row, and adds centres at the
 * farthest members until k exist. Both write the final centres into the caller's meansvector and
 * return one row per data row: column 0 as an id and the index of its cluster. findBestFit is the
 * nearest-centre rule used in every assignment pass. maxIteration and threshold are read by both
 * methods; useOriginalValue is read only by doKMeans.
 */
package edu.sc.geography.clustering;

import edu.sc.geography.data.DataSetByInstances;
import edu.sc.geography.data.InstanceData;
import edu.sc.geography.data.ReadCSVFile;
import edu.sc.geography.util.MathUtil;
import edu.sc.geography.util.NormalData;
import edu.sc.geography.util.SortableNumberWithID;

import java.util.Arrays;
import java.util.Random;

/**
 * KMeans clustering code for generic use
 * 
 * TODO: in progressiveKmeans, find next representative based on MST solution
 * of the whole dataset? might not efficient
 * 
 * we can find the edge which contributes most, 
 * even mean the members of the cluster whose corresponding edge is the most important into clusters.
 */
public class KMeans {

	/**
	 * In doKMeans this picks getOriginalElementValue or getElement for coordinates; the result's
	 * id column always uses getOriginalElementValue.
	 */
	public static boolean useOriginalValue = true;
	
	/**
	 * Cap on passes per run; doProgressiveKMeans resets its counter at each growth round, so its
	 * total passes can exceed this.
	 */
	public static int maxIteration = 50; 
	/**
	 * A run ends once the largest Euclidean shift of any centre between two passes is at most this
	 * value.
	 */
	public static double threshold = 0.00001d;
	
	/**
	 * meansvector needs at least numberofclusters rows of dims.length columns and is overwritten
	 * with the final centres.
	 */
	public static long[][] doKMeans(DataSetByInstances data, int[] dims, int numberofclusters, double[][] meansvector) { // int[]{0,1,2}
			
		int dim = dims.length;
		int datasize =  data.getInstSize();
		
		////////////// generate seed points //////////////
		int[] seedIds = new int[ datasize];
		int count = 0;
		Random r = new Random();
		// A repeated draw is ignored, so this loop only ends when numberofclusters is at most
		// datasize.
		while( count<numberofclusters) {
			int seed = r.nextInt(datasize);
			if ( seedIds[seed]!=1)  {
				seedIds[seed]=1;
				count++;
			} 
		}
		
		double[] differences = new double[ numberofclusters];
		
		/////////////////////////////////////////////////
		// initialize the mean vectors from seed points
		count = 0; 
		// Centres are filled in ascending row order of the marked seeds, not in draw order.
		for(int i=0; i<datasize; i++) {
			if ( seedIds[i]==1 ) { 
				InstanceData inst = data.getInstance( i);
				for(int d=0; d<dim; d++) {					
					if ( useOriginalValue )
						meansvector[count][d] = inst.getOriginalElementValue(dims[d]);
					else 
						meansvector[count][d] = inst.getElement(dims[d]);
				}
				count++;
			}
		}

		/////////////////////////////////////////////////
		// do kmeans
		int[] itemcount = new int[ numberofclusters];
		double maxdiff = 1d;
		InstanceData inst = null;
		int bestId =-1;
		double[] values = new double[dim];
		// maxdiff starts at 1 so the first pass always runs.
		for( int iteration = 0; iteration < maxIteration && maxdiff> threshold ; iteration++) {
			// Reset so the maximum below covers only this pass's shifts; shifts are non-negative,
			// so it ends at 0 or more.
			maxdiff = Integer.MIN_VALUE;
			System.out.println("\n\n..iteration "+ iteration );
			// New each pass: holds the per-cluster coordinate sums until they are divided by
			// itemcount.
			final double[][] newmeanvector = new double[numberofclusters][dim];
			Arrays.fill(itemcount, 0);
			
			/// find best fit 
			for (int i = 0; i < datasize; i++) {
				inst = data.getInstance( i);
				for ( int d=0; d<dim; d++) {
					if ( useOriginalValue )
						values[ d ] = inst.getOriginalElementValue( dims[d]);
					else 
						values[ d ] = inst.getElement( dims[d]);
				}
				// Points are matched to the previous pass's centres; sums go to newmeanvector, so
				// every point sees the same centres.
				bestId = findBestFit( values, meansvector, numberofclusters);

				for (int d = 0; d < values.length; d++) {
					newmeanvector[bestId][d] = newmeanvector[bestId][d] + values[d];
				}
				itemcount[bestId]++;
			}

			/// calculate mean vector and max difference
			for (int i = 0; i < numberofclusters; i++) {
				double sum = 0;
				for (int d = 0; d < dim; d++) {
					if ( itemcount[i]==0) {
						// empty cluster: perturb its mean slightly
						System.out.println("\t"+i+ "empty, ");
						// An empty cluster keeps its centre, moved by a random factor within ±0.5%
						// of each coordinate: 20 becomes a value in [19.9, 20.1]. A zero
						// coordinate stays zero.
						newmeanvector[i][d] = meansvector[i][d] + meansvector[i][d]* ((Math.random()-0.5) * 0.01 );
					} else {
						// set the elements of mean vector to corresponding means values
						newmeanvector[i][d] = newmeanvector[i][d] / itemcount[i];
					}
					// Squared per-coordinate shift, summed into this centre's Euclidean move.
					sum += (newmeanvector[i][d] - meansvector[i][d])
							* (newmeanvector[i][d] - meansvector[i][d]);
				}
				differences[i] = Math.sqrt(sum);
				
			}

			/// analyze convergence 
			for ( int i=0; i< numberofclusters; i++)
				if ( differences[i]>maxdiff ) maxdiff = differences[i];

			
			////////////////////////////////////////////////////////////
			// change the mean vector
			for (int i = 0; i < numberofclusters; i++) {
				// Values are copied rather than swapping array references, so the caller's
				// meansvector holds the centres when the method returns.
				for (int d = 0; d < dim; d++) {
					meansvector[ i ][ d ] = newmeanvector[ i ][ d ];	
				}
			}
		}

		/////////////////////////////////////////////////
		// print out result
		for(int i=0; i<numberofclusters; i++) {
			// The shift is cut to four decimals, so 0.123456 prints as 0.1234; counts are from the
			// last pass.
			System.out.println( i + ":\t" + (int)( differences[ i]*10000)/10000d +",\t"+ itemcount[ i]);
		}
		// Column 1 starts at -1; the loop below overwrites it for every row.
		long[][] kmeansresult = new long[ datasize ][ 2 ]; 
		for ( int i=0; i<datasize; i++) {
			kmeansresult[ i ][ 1 ] = -1;		
		}
		/// find best fit 
		for (int i = 0; i < datasize; i++) {
			inst = data.getInstance( i);
			for ( int d=0; d<dim; d++) {
				if ( useOriginalValue )
					values[ d ] = inst.getOriginalElementValue( dims[d]);
				else 
					values[ d ] = inst.getElement( dims[d]);
			}
			// This is a fresh assignment against the final centres. It can differ from the last
			// pass, because the centres moved after that pass assigned points.
			bestId = findBestFit( values, meansvector, numberofclusters);
			
			// Column 0 of each instance's original values serves as its id, truncated to long.
			kmeansresult[ i ][ 0 ] = (long)inst.getOriginalElementValue(0);
			kmeansresult[ i ][ 1 ] = bestId;
		}

		
		return kmeansresult;
	}



	/**
	 * Same contract as doKMeans, but coordinates come from data[row][dims[d]]. Centres 1 to
	 * numberofclusters-1 are filled in as the run grows.
	 */
	public static long[][] doProgressiveKMeans(double[][] data, int[] dims, int numberofclusters, double[][] meansvector) { // int[]{0,1,2}
		
		int dim = dims.length;
		int datasize =  data.length;
		
		////////////// generate seed points //////////////
		int[] seedIds = new int[ datasize];
		int count = 0;
		Random r = new Random();
		int currentNumberOfClusters = 1;
		// With one starting cluster, this picks a single random row as centre 0.
		while( count<currentNumberOfClusters) {
			int seed = r.nextInt(datasize);
			if ( seedIds[seed]!=1)  {
				seedIds[seed]=1;
				for(int d=0; d<dim; d++) 
					meansvector[count][d] = data[seed][dims[d]];
				count++;
			} 
		}
		
		// Entries of clusters not yet active stay 0, so including them in the maximum below does
		// not change it.
		double[] differences = new double[ numberofclusters];
		
		/////////////////////////////////////////////////
		// do kmeans
		double maxdiff = 1d;
		int bestId =-1;
		double[] values = new double[dim];
		// Allocated once; each pass clears only the rows of active clusters, the only rows that
		// get sums.
		final double[][] newmeanvector = new double[numberofclusters][dim];
		int[] itemcount = new int[ numberofclusters];
		
		for( int iteration = 0; iteration < maxIteration && maxdiff> threshold ; iteration++) {
			maxdiff = Integer.MIN_VALUE;
			System.out.println("\n\n..iteration "+ iteration +"\tcluster#="+currentNumberOfClusters) ;
			Arrays.fill(itemcount, 0);
			for ( int i = 0; i < currentNumberOfClusters; i++) {
				Arrays.fill(newmeanvector[i], 0);
			}
			
			/// find best fit 
			for (int i = 0; i < datasize; i++) {
				for ( int d=0; d<dim; d++) {
					values[ d ] = data[i][dims[d]];
				}
				// Only active centres are searched, so the unfilled rows of meansvector play no
				// part.
				bestId = findBestFit( values, meansvector, currentNumberOfClusters);
				for (int d = 0; d < values.length; d++) {
					newmeanvector[bestId][d] = newmeanvector[bestId][d] + values[d];
				}
				itemcount[bestId]++;
			}

			/// calculate mean vector and max difference
			for (int i = 0; i < currentNumberOfClusters; i++) {
				double sum = 0;
				for (int d = 0; d < dim; d++) {
					if ( itemcount[i]==0) {
						// empty cluster: perturb its mean slightly
						System.out.println("\t"+i+ "empty, ");
						newmeanvector[i][d] = meansvector[i][d] + meansvector[i][d]* ((Math.random()-0.5) * 0.01 );
					} else {
						// set the elements of mean vector to corresponding means values
						newmeanvector[i][d] = newmeanvector[i][d] / itemcount[ i];
					}
					sum += (newmeanvector[i][d] - meansvector[i][d])
							* (newmeanvector[i][d] - meansvector[i][d]);
				}
				differences[i] = Math.sqrt(sum);
			}

			/// analyze convergence 
			for ( int i=0; i< numberofclusters; i++)
				if ( differences[i]>maxdiff ) maxdiff = differences[i];

			
			////////////////////////////////////////////////////////////
			// change the mean vector
			for (int i = 0; i < currentNumberOfClusters; i++) {
				for (int d = 0; d < dim; d++) {
					meansvector[i][d] = newmeanvector[i][d];	
				}
			}

			
			/////////////////////////////////////////////////////////
			// add new representatives (clusters)
			if ( (iteration>5 || maxdiff<=threshold) && currentNumberOfClusters<numberofclusters) { 
				// Restarting the counter and forcing maxdiff high keeps the outer loop running.
				// The loop's increment makes the counter 1, so six more passes run before the next
				// growth unless they converge sooner.
				iteration = 0;
				maxdiff = Integer.MAX_VALUE;
				SortableNumberWithID[] worstItem = new SortableNumberWithID[ currentNumberOfClusters ];
				for (int c = 0; c < currentNumberOfClusters; c++) {
					worstItem[ c ] = new SortableNumberWithID();
					worstItem[ c ].setValueAndID(Integer.MIN_VALUE, -1);
				}
				// find the worst item in each cluster;
				for (int i = 0; i < datasize; i++) {
					for ( int d=0; d<dim; d++) 
						values[ d ] = data[i][dims[d]];
					bestId = findBestFit( values, meansvector, currentNumberOfClusters);
					double dist = MathUtil.getEuclideanDistance( values, meansvector[bestId]);
					if ( dist > worstItem[bestId].getVal()) 
						worstItem[bestId].setValueAndID(dist, i);
				}
													
				// The order comes from SortableNumberWithID's compareTo; new centres are taken
				// from the end of this array.
				Arrays.sort( worstItem);
				// Each round adds fewer than 5% of numberofclusters and fewer than 10% of the
				// active count, but at least one. For 1000 targets: 1 active adds 1, 20 active add
				// 2, 600 active add 50.
				for (int i = 0; i < numberofclusters*0.05 && i<worstItem.length*0.1 && currentNumberOfClusters< numberofclusters; currentNumberOfClusters++,i++) {
					// Each chosen far member becomes a new centre at index
					// currentNumberOfClusters.
					double[] datarow = data[ worstItem[ worstItem.length-i-1 ].getId() ];
					for ( int d=0; d<dim; d++) 
						meansvector[ currentNumberOfClusters ][ d ] = datarow[ dims[d] ];
				}
			}
		}

		/////////////////////////////////////////////////
		// print out result
		for(int i=0; i<numberofclusters; i++) {
			System.out.println( i + ":\t" + (int)( differences[ i]*10000)/10000d +",\t"+ itemcount[ i]);
		}
		long[][] kmeansresult = new long[ datasize ][ 2 ]; 
		for ( int i=0; i<datasize; i++) {
			kmeansresult[ i ][ 1 ] = -1;		
		}
		/// find best fit 
		for (int i = 0; i < datasize; i++) {
			for ( int d=0; d<dim; d++) 
				values[ d ] = data[i][dims[d]];
			// All numberofclusters centres are searched in this last assignment.
			bestId = findBestFit( values, meansvector, numberofclusters);
			
			// Column 0 of data is the id, truncated through int before widening to long.
			kmeansresult[ i ][ 0 ] = (int) data[i][0];
			kmeansresult[ i ][ 1 ] = bestId;
		}

		
		return kmeansresult;
	}

	
	/**
	 * Builds 100000 rows with the row index in column 0 and NormalData values in columns 1 and 2,
	 * seeded by the clock. It fixes two rows, clusters columns 1 and 2 into 1000 groups, and
	 * writes id, cluster, centre and point coordinates to CSV.
	 */
	public static void main(String[] args) {
		// generate data
		double[][] data = new double[100000][3];
		Random r = new Random();
		long s = System.currentTimeMillis();
		NormalData norm = new NormalData( s );
		System.out.println("seed: "+s );
		for( int i=0; i<data.length; i++) {
			data[i][0] = i;
			data[i][1] = norm.nextNormalValue( 10,1 );
			data[i][2] = norm.nextNormalValue( 10,3 );
		}
		
		data[0][1] = 1;
		data[0][2] = 1;
		data[1][1] = 4;
		data[1][2] = 7;

		int[] dims = {1,2};
		int numClusters = 1000;
		// Receives the final centres from doProgressiveKMeans; they are read back below for each
		// row.
		double[][] meansvector = new double[ numClusters][dims.length];
		long [][]kmresult = doProgressiveKMeans(data, dims, numClusters, meansvector);
		
		String[] colNames = new String[2+2*dims.length];
		colNames[0] = "id";
		colNames[1] = "ClusterID";
		colNames[2] = "Lon";
		colNames[3] = "Lat";
		colNames[4] = "PointLon";
		colNames[5] = "PointLat";
		double[][] clusters = new double[kmresult.length][6];
		for ( int i=0; i<kmresult.length; i++) {
			clusters[i][0] = kmresult[i][0];
			clusters[i][1] = kmresult[i][1];
			clusters[i][2] = meansvector[(int)kmresult[i][1]][0];
			clusters[i][3] = meansvector[(int)kmresult[i][1]][1];
			// Indexing data by the returned id works because column 0 holds the row index.
			clusters[i][4] = data[(int) kmresult[i][0]][1];
			clusters[i][5] = data[(int) kmresult[i][0]][2];
		}
		ReadCSVFile.writeToCSV(colNames, null, clusters, "/kmeanstest2.csv");
		
	}
	
	
	/**
	 * Returns the nearest of the first currentNumberOfClusters centres by Euclidean distance over
	 * values.length coordinates. Ties keep the lower index: (1,1) against centres (0,0) and (2,2)
	 * gives 0. It returns -1 if currentNumberOfClusters is 0, if every distance is NaN, or if none
	 * falls below Integer.MAX_VALUE.
	 */
	public static int findBestFit( double[] values, double[][] meanvectors, int currentNumberOfClusters) {
		int bestfit = -1;
		double mindiff = Integer.MAX_VALUE;
		double sum =0d;
		double diff = 0d;
		
		// find the nearest representative 
		for (int i = 0; i < currentNumberOfClusters; i++) {
			sum = 0d;
			for ( int d=0; d<values.length; d++) {
				sum+= (values[d]- meanvectors[i][d]) * (values[d]- meanvectors[i][d]);
			}
			diff = Math.sqrt(sum);
			
			if (diff < mindiff) {
				bestfit = i;
				mindiff = diff;
			}
		}
		
		return bestfit;
	}
	
	
	
	public void saveDataToFile(String folder, String filename, DataSetByInstances data) {
	
	}
 
}
