/*
 * Allocates one int slot per level, up to the given maximum level.
 */
package edu.sc.geography.dimension.hypertree;

public class AddressCode{
	
	private int []code;
	
	public AddressCode(int max_level){
		code = new int[max_level];
	}

}
