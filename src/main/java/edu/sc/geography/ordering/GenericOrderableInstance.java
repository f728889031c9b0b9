package edu.sc.geography.ordering;

/* GenericOrderableInstance.java
GenericOrderableInstance is the abstract one of basic geographic instance(point, line or region)
It has the encoding(distance derived) and ordering attributes.
It is extendable and any geographic type(like, point , line, region) can be encoded and ordered here
*/

public interface GenericOrderableInstance
{
 	/**
 	 * Scratch slot. The ordering classes keep a GenericOrderableInstanceInfo here while building
 	 * and set it to null once the point is ordered.
 	 */
 	public void setInfoObject(Object o);

        public Object getInfoObject();

	public void setOrdering(int o);

	public void setEncoding(double e);

	public int getOrdering();

	public double getEncoding();

	public int getId();
}
