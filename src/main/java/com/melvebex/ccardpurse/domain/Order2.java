/*
 * Bean pairing an OrderInfo2 payload and an Address with a result string, each behind a getter and
 * setter.
 */
package com.melvebex.ccardpurse.domain;

public class Order2 {
	private OrderInfo2 data;
	private Address adds; 
	private String result;
	public OrderInfo2 getData() {
		return data;
	}
	public void setData(OrderInfo2 data) {
		this.data = data;
	}
	public Address getAdds() {
		return adds;
	}
	public void setAdds(Address adds) {
		this.adds = adds;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	
}
