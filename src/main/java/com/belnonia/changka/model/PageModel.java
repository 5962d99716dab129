/*
 * Generic page holder with start, limit and count counters, a nullable queryPoint, a fetchUp flag
 * and the elements.
 */
package com.belnonia.changka.model;

import java.util.ArrayList;

public class PageModel<T> {

	public Long queryPoint = null;

	public boolean fetchUp = false;

	public int start = 0;

	public int limit = 0;

	public int count = 0;

	public int totalCount = 0;

	public ArrayList<T> elements = new ArrayList<T>();
}
