/*
 * Groups a list of items of any type under a label and a timestamp.
 */
package com.fenvovan.model;

import java.util.List;

public class ItemBundle {
	public String label;
	public long timestamp;
	public List<?> items;
}
