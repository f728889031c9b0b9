package edu.sc.geography.util;

public class SortableDoubleWithIDByIDFirst extends SortableDoubleWithID {

	public SortableDoubleWithIDByIDFirst(double sortvalue, int id, int id2) {
		super(sortvalue, id, id2);
	}
      
    @Override
    public int compareTo(Object o){  
    	SortableDoubleWithIDByIDFirst sn = (SortableDoubleWithIDByIDFirst) o;
    	// Orders by ID ascending, then by value descending. The value gap is truncated to int, so
    	// 2.9 against 2.0 gives 0.
    	int diff =  this.getId() - sn.getId();
    	if (diff == 0) {
			diff = (int) (sn.getVal()- this.getVal());
		}
    	return diff;
    }

}
