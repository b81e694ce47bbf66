/*
 * Configuration for one item; ratio is how many draw slots it occupies.
 */
package com.soltarel.item;

public class ITEM_NODE {
	public String id;
	public String name;
	public String desc;
	public int 	ratio 	= 0;
	public int[] params	 	= null;
}
