package edu.sc.geography.ordering;

import edu.sc.geography.util.SortableNumberWithID;

import java.util.Arrays;

/**
 * This class implements the algorithm described in `Optimal leaf ordering for hierarchical clustering'.
 */
public class OptimalLeafOrdering {
	
	/**
	 * Positions in the final order, holding entry IDs; -1 marks positions never reached when the
	 * walk below stops early.
	 */
	private int[] ordering;
	
	/**
	 * Running sum of the gaps along the final order, one value per position.
	 */
	private double[] encoding;
	
	private SimpleEdge[] orderredEdges;
	
	private String baseorderName="Based on ???";
	
	
	/**
	 * Entry IDs must be 0..n-1 and fit in a short, because the tracking matrix and node arrays are
	 * indexed by ID.
	 */
	public void setData(
			int[] base_ordering,
			double[] base_encoding,
			double[][] data,
			float[][] dissimilarities,
			String baseOrderName /* such as Hilbert */){
		this.baseorderName = baseOrderName;
		
		if (base_ordering == null || base_ordering.length<1) return;
		
		// Scratch for grouping pairs; a group never holds more than the other side of a split, so
		// n slots suffice.
		elementlist = new OptimalLeafOrderingTrackingElement[base_ordering.length];
		// Sized (n/2)*(1+n/2); for n = 10 that is 5*6 = 30 entries, each pre-filled.
		mkPairs = new SortableNumberWithID[base_ordering.length/2*(1+base_ordering.length/2)];
		for (int i=0;i<mkPairs.length;i++){
			mkPairs[i] = new SortableNumberWithID();
		}
		
		savingacount = 0;
		checkingaccount = 0;
		progress = 0;
		
		OptimalLeafOrderingLinkedNode optimalorderresult = deriveOptimalOrderingImproved(base_ordering,
				base_encoding,
				dissimilarities);
		
		//output
		this.ordering = new int[base_ordering.length];
		// Left at -1 so that an early return still shows which positions were not filled.
		Arrays.fill(ordering, -1);
		
		this.encoding = new double[base_encoding.length];

		int[] reversedOrdering = new int[base_ordering.length];
		// Maps an ID to its position; a second visit to an ID means the linked list loops, and the
		// walk stops.
		Arrays.fill(reversedOrdering, -1);
		
		OptimalLeafOrderingLinkedNode tempnode = optimalorderresult;
		int countnodes = 0;
		// Example: gaps 0, 2, 3 along the list give encodings 0, 2, 5.
		double cumulativeEncoding = 0;
		while (tempnode !=null){
			if (reversedOrdering[tempnode.ID] > -1){
				System.err.println("This node has been visited already! node.ID = " + tempnode.ID);
				return;
			}
			ordering[countnodes] = tempnode.ID;
			
			reversedOrdering[tempnode.ID] = countnodes;
			
			cumulativeEncoding += tempnode.distanceFromPreviousCluster;
			
			// The gap has already been added to the sum, but a negative gap stops the walk before
			// its position gets an encoding.
			if (tempnode.distanceFromPreviousCluster < 0){
				System.err.println("node.distanceFromPreviousCluster < 0 !???, nodeID=" + tempnode.ID
						+", dist = "+tempnode.distanceFromPreviousCluster);
				return;
			}
			
			this.encoding[countnodes] = cumulativeEncoding;
			
			tempnode = tempnode.rightNode;
			
			countnodes++;
		}
		
		// Data rows are indexed by ID, with columns 0 and 1 as x and y. Each edge spans two
		// consecutive positions and is as long as the difference of their encodings.
		if (data != null){
			orderredEdges = new SimpleEdge[ordering.length-1];
			SimplePoint[] pres = new SimplePoint[ordering.length];
			for (int i=0;i<ordering.length-1;i++){
				int classID = ordering[i];
				double x = data[classID][0];
				double y = data[classID][1];
				pres[i] = new SimplePoint(classID, x, y);
				 //this is where the encoding values are passed to vertices
				pres[i].setEncoding( encoding[i] );

				classID = ordering[i+1];
				x = data[classID][0];
				y = data[classID][1];
				pres[i+1] = new SimplePoint(classID, x, y);
				//this is where the encoding values are passed to vertices
				pres[i+1].setEncoding( encoding[i+1] );
				
				orderredEdges[i] = new SimpleEdge(i, pres[i], pres[i+1], encoding[i+1]-encoding[i], null);
				
				if (orderredEdges[i].getLength() <0){
					System.err.println("edge length < 0 !???, i=" + i
							+", edge = " + orderredEdges[i]);
					return;					
				}
			}
		}else{
			// Without coordinates no edges are built, so getOrderredEdges reports a length
			// mismatch whenever n > 1.
			orderredEdges = new SimpleEdge[0];
		}
		
	}

	
	/**
	 * Derives the optimal leaf ordering by recursively breaking the longest edge of the base ordering
	 * instead of traversing a binary tree, which allows larger problems to be solved.
	 * 
	 * @param base_ordering
	 * @param base_encoding
	 * @param dissimilarities
	 * @return an OptimalLeafOrderingLinkedNode, representing the start node of the ordered list. 
	 */
	public OptimalLeafOrderingLinkedNode deriveOptimalOrderingImproved(
			int[] base_ordering,  
			double[] base_encoding,
			float[][] dissimilarities){
		
		OptimalLeafOrderingTrackingElement[][] trackingMatrix;
		
		// The matrix is static, so it is shared by every instance. It is reused only when its size
		// matches n, and Integer.MAX_VALUE serves as infinity.
		if ( this.trackingMatrix != null  
				&& this.trackingMatrix.length == base_ordering.length ){
			/* do not re-build the matrix, but reset everything to infinity. */
			for (int i=0;i<base_ordering.length;i++)
				for (int k=0;k<base_ordering.length;k++){
					int u = base_ordering[i];
					int w = base_ordering[k];
					this.trackingMatrix[u][w].totaldistance = Integer.MAX_VALUE;
					this.trackingMatrix[u][w].breakedgelength = Integer.MAX_VALUE;
					this.trackingMatrix[u][w].u = (short) u;
					this.trackingMatrix[u][w].w = (short) w;
					this.trackingMatrix[u][w].m = -1;
					this.trackingMatrix[u][w].k = -1;			
				}
			trackingMatrix = this.trackingMatrix;
		}else{
			/* 1. initialize the tracking matrix and give infinity value */
			trackingMatrix = new OptimalLeafOrderingTrackingElement[base_ordering.length][base_ordering.length];
			for (int i=0;i<base_ordering.length;i++)
				for (int k=0;k<base_ordering.length;k++){
					int u = base_ordering[i];
					int w = base_ordering[k];
					trackingMatrix[u][w] = new OptimalLeafOrderingTrackingElement();
					trackingMatrix[u][w].u = (short) u;
					trackingMatrix[u][w].w = (short) w;
					trackingMatrix[u][w].m = -1;
					trackingMatrix[u][w].k = -1;
				}
			this.trackingMatrix = trackingMatrix;
		}
				
		/* 2. recursively optimal ordering */
		 //this is a sequence of pairs of nodes. size 1 or more. each element of size 2 {u, w}
		short[][][] optresult = recursiveOptimalOrderingN3(base_ordering, base_encoding,
				0/*start inc*/, base_ordering.length /*end exc*/, dissimilarities, trackingMatrix);
		
		/* Find the minimum*/
		double mindistance = Integer.MAX_VALUE, temp;
		// The ends of the cheapest whole ordering found; these stay -1 if no pair has a finite
		// cost.
		int u=-1, w=-1;
		for (int i=0;i<optresult.length;i++){
			for (int j=0;j<optresult[i].length;j++){
				int tempu = optresult[i][j][0];
				int tempw = optresult[i][j][1];
				
				temp = trackingMatrix[tempu][tempw].totaldistance;
				if (temp < mindistance){
					mindistance = temp;
					u = tempu;
					w = tempw;
				}
				
			}
		}

		if (u == w){
			System.err.println("there is only one point in the data, or there is a loop?!!!");
		}

		
		//assemble
		OptimalLeafOrderingLinkedNode[] allnodes = new OptimalLeafOrderingLinkedNode[base_ordering.length];
		// Node i carries ID i, so the head returned below is allnodes[u].
		for (int i=0;i<allnodes.length;i++) allnodes[i] = new OptimalLeafOrderingLinkedNode(i);

		backtrack( u,  w, allnodes, trackingMatrix);
		
		return allnodes[u];
	}


	/**
	 * Private method to traceback
	 * @param u
	 * @param w
	 * @param allnodes
	 * @param trackingMatrix
	 */
	private void backtrack(int u, int w,  
			OptimalLeafOrderingLinkedNode[] allnodes,
			OptimalLeafOrderingTrackingElement[][] trackingMatrix){
		
		// Entry (u,w) records m, the last leaf of its left part, and k, the first leaf of its
		// right part.
		int m = trackingMatrix[u][w].m;
		
		int k = trackingMatrix[u][w].k;
		
		//now connect m,k
		allnodes[m].rightNode = allnodes[k];
		// The gap stored is the length of the base-ordering edge broken at that split, not the
		// dissimilarity of m and k.
		allnodes[k].distanceFromPreviousCluster = trackingMatrix[u][w].breakedgelength;
		
		// A part whose end equals the split point is a single leaf, and recursion stops there.
		if (u != m) backtrack(u,m,allnodes,trackingMatrix);
		if (k != w) backtrack(k,w,allnodes,trackingMatrix);
	}

	/* Default is null */
	protected SortableNumberWithID[] mkPairs;
	/**
	 * Counters for diagnostics and the progress printout.
	 */
	protected long savingacount=0, checkingaccount=0, progress=0;
	
	
	/**
	 * Get the ordering result. This method is typically called after {@link #setData(int[], double[], double[][], float[][], String) setData}.
	 * @return An array of size n, represents a re-ordering of 0,1, ..., n-1.  
	 */
	public int[] getOrderingResult(){
		return ordering;
	}
	
	/**
	 * Get the encoding result. 
	 * @return the cumulative encoding of each position in the ordering
	 */
	public double[] getEncodingResult(){
		return encoding;
	}

	
	/**
	 * Get the short name for this ordering method.
	 * 
	 * @return the acronym of the method, prefixed with "OPT_". 
	 */
	public String getOrderingMethodName(){
		return "OPT_"+baseorderName;
	}
	
	public String getOrderingDesc(){
		return "Optimal Ordering based on "+baseorderName;
	}
	
	public SimpleEdge[] getOrderredEdges(){
		if (ordering==null) 
			return null;
		try{
			// A mismatch is only logged, and the array is returned anyway.
			if ( orderredEdges.length!=ordering.length-1 ) 
				throw new Exception("not all points orderred !?!");
		}catch(Exception ee){
			ee.printStackTrace();
		}
		return orderredEdges;
	}
	
	/**
	 * This function has a time complexity of O(n^3). 
	 * 
	 * @param cluster_ordering The order in which the data entries (such as points or matrix columns) are arranged. 
	 * @param cluster_encoding
	 * @param start_inc
	 * @param end_exc
	 * @param dissimilarities
	 * @param trackingMatrix 
	 * @return for each node in the range, the pairs of that node with every node on the other side of the break edge
	 */
	public short[][][] recursiveOptimalOrderingN3(int[] cluster_ordering, 
			double[] cluster_encoding, 
			int start_inc, int end_exc,
			float[][] dissimilarities,
			OptimalLeafOrderingTrackingElement[][] trackingMatrix){

		// Scratch tables are allocated on the first call, and again for a larger ordering, and
		// kept for this instance.
		if (tempUK==null || tempUK.length < cluster_ordering.length){
			print = false;
			checkingaccount = 0;
			tempUK = new float[cluster_ordering.length][cluster_ordering.length];
			tempUKm = new int[cluster_ordering.length][cluster_ordering.length];
		}
		
		// Only the block for this range is reset, so the results of other ranges stay intact.
		for (int i=start_inc;i<end_exc;i++)
			for (int j=start_inc;j<end_exc;j++){
				tempUK[cluster_ordering[i]][cluster_ordering[j]] = Integer.MAX_VALUE;
				tempUKm[cluster_ordering[i]][cluster_ordering[j]] = -1; //to be undecided
			}
		
		// A single leaf is an ordering from itself to itself, with cost 0.
		if ( end_exc-start_inc == 1 ){
			short tempDataID = (short) cluster_ordering[start_inc];
	
			trackingMatrix[tempDataID][tempDataID].m = tempDataID; //no update
			trackingMatrix[tempDataID][tempDataID].k = tempDataID;
			trackingMatrix[tempDataID][tempDataID].totaldistance = 0;

			short[][][] result = new short[1][][];
			result[0] = new short[][]{{tempDataID, tempDataID}}; //when jumping to the same node, distance is zero
			
			return result;
			
		}else{
			// The split falls at the largest encoding gap, and ties go to the first one. Example:
			// encodings 0, 1, 4, 5 give gaps 1, 3, 1, so the split is at 2, with left {0,1} and
			// right {2,3}.
			double maxedgelength = Integer.MIN_VALUE;
			int breakpoint = -1;
			//find maximum edge length to break
			for (int i=start_inc+1;i<end_exc;i++){
				double temp = cluster_encoding[i]-cluster_encoding[i-1];
				if (temp > maxedgelength){
					maxedgelength = temp;
					breakpoint = i;
				}
			}
			if (breakpoint == -1){
				System.err.println("Did not find an edge to break???!!!");
			}
			
			// Every split of a range of n leaves counts once, and there are n-1 splits in all.
			progress++;

			if (progress%100 ==0)
				System.out.println("Progress: "+progress+" / "+(cluster_ordering.length-1));
			
			short[][][] left = recursiveOptimalOrderingN3(
					cluster_ordering, 
					cluster_encoding, 
					start_inc, breakpoint,  
					dissimilarities, 
					trackingMatrix);
			short[][][] right = recursiveOptimalOrderingN3(
					cluster_ordering, 
					cluster_encoding, 
					breakpoint, end_exc,  
					dissimilarities, 
					trackingMatrix);
						
			if (print) System.out.println("\tloop: "+left.length+" x "+right.length);
			
			// Phase 1: for left start u and right start k, keep the cheapest cost of u..m plus the
			// jump m->k, together with the m that achieves it.
			for (int vl=0;vl<left.length;vl++){
				int u = left[vl][0][0];
				for (int ml=0;ml<left[vl].length;ml++){
					int m = left[vl][ml][1];
					for (int vr=0;vr<right.length;vr++){
						int k = right[vr][0][0];
							
						double temp = trackingMatrix[u][m].totaldistance + dissimilarities[m][k];
						if ( temp < tempUK[u][k] ){ 

							tempUK[u][k] = (float) temp;
							tempUKm[u][k] = m;//record the best path

						}
						checkingaccount++;
					}
				}
			}
			
			//OK, for each {k,w} pairs, try to check all possible {u,w} pairs
			for (int vk=0;vk<right.length;vk++){
				int k = right[vk][0][0];		
				for (int vw=0;vw<right[vk].length;vw++){
					int w = right[vk][vw][1];		
					for (int vl=0;vl<left.length;vl++){
						int u = left[vl][0][0];
							
						double temp = tempUK[u][k] +	 trackingMatrix[k][w].totaldistance;
						OptimalLeafOrderingTrackingElement element = trackingMatrix[u][w]; 
						if ( temp < element.totaldistance){
							int m = tempUKm[u][k];
							
							element = trackingMatrix[u][w]; 
							element.m = (short) m;
							element.k = (short) k;
							element.totaldistance = (float) temp;
							element.breakedgelength = (float) maxedgelength;
							
							// The mirror entry (w,u) swaps m and k, so either end can be
							// backtracked.
							element = trackingMatrix[w][u];
							element.k = (short) m;
							element.m = (short) k;
							element.totaldistance = (float) temp;
							element.breakedgelength = (float) maxedgelength;
						}
						checkingaccount++;
					}
				}
			}
			
			left = null;
			right = null;
			
			//now return and assemble
			int length = breakpoint-start_inc+(end_exc-breakpoint);
			short[][][] groupedpairs = new short[length][][];
			for (int i=0;i<length;i++){
				// A leaf on the left is paired with every leaf on the right, and the other way
				// round.
				if (i+start_inc < breakpoint){
					int count=0;
					int u = cluster_ordering[i+start_inc];
					for (int bi=breakpoint;bi<end_exc;bi++){
						int w = cluster_ordering[bi];
						elementlist[count] = trackingMatrix[u][w];
						count ++;
					}
					
					short[][] pairs = new short[count][2];
					for (int p=0;p<count;p++){
						pairs[p][0] = elementlist[p].u;
						pairs[p][1] = elementlist[p].w;
					}
					groupedpairs[i] = pairs;
					
				}else{
					int count=0;
					int u = cluster_ordering[i+start_inc];
					for (int bi=start_inc;bi<breakpoint;bi++){
						int w = cluster_ordering[bi];
						elementlist[count] = trackingMatrix[u][w]; 
						count ++;
					}
					
					short[][] pairs = new short[count][2];
					for (int p=0;p<count;p++){
						pairs[p][0] = elementlist[p].u;
						pairs[p][1] = elementlist[p].w;
					}
					groupedpairs[i] = pairs;
				}
			}

			return groupedpairs;

		}
	}
	
	protected OptimalLeafOrderingTrackingElement[] elementlist=null;

	
	/**
	 * Static, so all instances share it.
	 */
	private static OptimalLeafOrderingTrackingElement[][] trackingMatrix;
	public float[][] tempUK; public int[][] tempUKm; public boolean print;
	

}
