/*
 * Holds two lists of Order, ing and end, as public fields that also have getters and setters.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

public class OrderManagement {
	public List<Order> ing;
	public List<Order> end;
	public List<Order> getIng() {
		return ing;
	}
	public void setIng(List<Order> ing) {
		this.ing = ing;
	}
	public List<Order> getEnd() {
		return end;
	}
	public void setEnd(List<Order> end) {
		this.end = end;
	}
	
	
}
