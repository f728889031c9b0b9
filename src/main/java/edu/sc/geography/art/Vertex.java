package edu.sc.geography.art;

/**
 * Class for vertex of a graph. 
 * Each Node in the final hierarchy tree is actually a vertex. 
 * 
 */

public class Vertex implements Comparable {

	/**
	 * Id of vertex. 
	 * In last stage, a vertex can be considered as a cluster. At last, these clusters are 
	 * organized as a hierarchy tree. Nodes in the tree is labeled by another global id "globalID".
	 */
	 public int id; 
	 public int globalID;  
	 
	 //used for DFS
	 int low, dfsnum, dfslevel, numChildren;
	 
	 /**
	 * List of adjacent edges 
	 */
	 protected int[] eList = new int[10];
	 
	 int eCount = 0;

	 /**
	 * If the vertex is articulation point
	 */
	public boolean artic = false; 

	/**
	 * Count of adjacently articulating points.
	 */
	 public int aCount = 0;
	 
	 int cCount = 0;
	 int nCount = 0;
	
	 /**
	 * List of adjacently articulating points.
	 */
	 public Vertex[] aList = new Vertex[10];
	 
	 /**
	 * List of adjacent blocks
	 */
	 protected int[] cList = new int[10];
	 
	 /**
	 * List of adjacent normal vertex
	 */
	 protected int[] nList = new int[10];
	 
	 /**
	 * BCC that <code>this</code> vertex is located in
	 */
	 int latestBCC = -1;
	 
	 /**
	 * the bcc id with most vertices
	 */
	 int maxBCC = -1;
	 int maxBCCSize = -1;
	 
	 int[] restBCCList;
	 int restBCCCount = 0;
	 
	 public int numVerticesWithinRegion = -1;
	 
	 /**
	  * Resets the counts so the lists can be reused without reallocating; entries past a count are
	  * simply ignored. DFS fields, artic and globalID are left as they are.
	  */
	 public void clear()
	 {
		 eCount = 0;
		 aCount = 0;
		 cCount = 0;
		 nCount = 0;
		 latestBCC = -1;
		 maxBCC =-1;
		 maxBCCSize = -1;
		 restBCCCount = 0;
		 numVerticesWithinRegion = -1;
	 }
	 
	 public void deepClear()
	 {
		 aList = new Vertex[10];
		 cList = new int[10];
		 nList = new int[10];
		 aCount = 0;
		 cCount = 0;
		 nCount = 0;
		 eCount = 0;
		 latestBCC = -1;
	 }
	 
	 /**
	  * Only the count is reset; the array keeps its grown capacity.
	  */
	 public void clearEList()
	 {
		 eCount = 0;    
	 }
	 
	 public void clearCList()
	 {
		 cCount = 0; 
	 }
	 
	 public void clearNList()
	 {
		 nCount = 0; 
	 }
	 
	 public void clearRestBCCList()
	 {
		 restBCCCount = 0;
	 }
	 
	 public void addToEList(int v)
	 {
	    if (eCount >= eList.length) {
	    	// Capacity grows by half each time it fills, e.g. 10, 15, 22, 33.
	    	int[] temp = new int[(int)(eList.length*1.5)]; 
	        System.arraycopy(eList, 0, temp, 0, eList.length);
	        eList = temp;
	    } 
	    eList[eCount++] = v;
	 }
	 
	 public void addToAList(Vertex v)
	 {
	    if (aCount >= aList.length) {
	    	Vertex[] temp = new Vertex[(int)(aList.length*1.5)]; 
	        System.arraycopy(aList, 0, temp, 0, aList.length);
	        aList = temp;
	    } 
	    aList[aCount++] = v;
	 }
	 
	 public void addToCList(int comID)
	 {
	    if (cCount >= cList.length) {
	    	int[] temp = new int[(int)(cList.length*1.5)]; 
	        System.arraycopy(cList, 0, temp, 0, cList.length);
	        cList = temp;
	    } 
	    cList[cCount++] = comID;
	 }
	 
	 /**
	  * Shifts later entries left so the list keeps its order; index must be in [0, cCount).
	  * Example: cCount 5, index 1 moves 3 entries.
	  */
	 public void removeIndexFromCList(int index)
	 {
	     int numMoved = cCount - index - 1;
	     if (numMoved > 0)
	         System.arraycopy(cList, index+1, cList, index, numMoved);
	     cCount--;
	 }
	 
	 /**
	  * Removes only the first match; duplicates of comID stay in the list. Returns false when
	  * comID is absent.
	  */
	 public boolean removeFromCList(int comID)
	 {
		 for(int index=0;index<cCount;index++) {
		    	if(comID==cList[index])
		    	{
		    		removeIndexFromCList(index);
		    		return true;
		    	}
		 }
		 
		 return false;
	 }
	 
	
	 
	 public void addToNList(int num)
	 {
	    if (nCount >= nList.length) {
	    	int[] temp = new int[(int)(nList.length*1.5)]; 
	        System.arraycopy(nList, 0, temp, 0, nList.length);
	        nList = temp;
	    } 
	    nList[nCount++] = num;
	 }
	 
	 public void addToRestCList(int comID)
	 {
	    if (restBCCCount >= restBCCList.length) {
	    	int[] temp = new int[(int)(restBCCList.length*1.5)]; 
	        System.arraycopy(restBCCList, 0, temp, 0, restBCCList.length);
	        restBCCList = temp;
	    } 
	    restBCCList[restBCCCount++] = comID;
	 }
	 

	 /**
	 * creates a vertex with the given id.
	 */
	 public Vertex(int x) {
		 id = x;
		 // dfsnum of -1 marks the vertex as not yet visited by DFS.
		 dfsnum = -1;
	 }
	 
	 public Vertex(int x, int globalId)
	 {
		 id = x;
		 globalID = globalId;
		 dfsnum = -1;
	 }

	 /**
	 * set all the DFS data to zero.
	 */
	 public void reset() {
		 // dfsnum returns to -1, the unvisited marker, rather than zero, and the edge list is
		 // emptied too.
		 low = 0;
		 dfsnum = -1;
		 dfslevel=0;
		 numChildren=0;
		 eCount = 0;
	 }

	 public void setArtic(boolean b) {
		 artic = b;
	 }
	 
	 /**
	  * Orders vertices by globalID ascending; any argument that is not a Vertex throws
	  * ClassCastException.
	  */
	 @Override
	 public int compareTo(Object arg0) {
		 
		 if(((Vertex) arg0).globalID<this.globalID) return 1;
		 else if(((Vertex) arg0).globalID==this.globalID) return 0;
		 return -1;
		 
     }
}
