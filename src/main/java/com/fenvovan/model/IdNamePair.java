/*
 * Plain holder that pairs an integer id with a name.
 */
package com.fenvovan.model;

public class IdNamePair 
{
	public int id;
	public String name;
	
	public IdNamePair(int id, String name) {
		this.id = id;
		this.name = name;
	}
}
