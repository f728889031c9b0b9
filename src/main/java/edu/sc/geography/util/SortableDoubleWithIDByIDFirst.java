package edu.sc.geography.util;

public class SortableDoubleWithIDByIDFirst extends SortableDoubleWithID {

	public SortableDoubleWithIDByIDFirst(double sortvalue, int id, int id2) {
		super(sortvalue, id, id2);
	}
      
    @Override
    public int compareTo(Object o){  
    	SortableDoubleWithIDByIDFirst sn = (SortableDoubleWithIDByIDFirst) o;
    	// Orders by ID ascending, then by value descending. The values are compared exactly, so
    	// 2.9 sorts before 2.0.
    	int diff =  this.getId() - sn.getId();
    	if (diff == 0) {
			diff = Double.compare(sn.getVal(), this.getVal());
		}
    	return diff;
    }

}
