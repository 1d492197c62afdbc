/*
 * Serializable public-field record for one merchant: name, address, contact, photos, rating,
 * price, coordinates, distance and its list of Deals.
 */
package com.melvebex.ccardpurse.domain;

import java.io.Serializable;
import java.util.List;

public class Merchant implements Serializable{
	private static final long serialVersionUID = 4379088193067514067L;
	public String id;
	public String name;
	public String address;
	public String branch_name;
	public String city;
	public double latitude;
	public double longitude;
	public String telephone;
	public String photo_url;
	public String s_photo_url; 
	public String rating_img_url;
	public String avg_price;
	public float avg_rating;
	public String coupon_description;
	public int type;
	public String shoppic;
	public String shopaddress;
	public String juli;
	public String business_id;
	public String shoptitle;
	public String shoplocation;
	public double distance;
	/**
	 * Deals is itself Serializable, so the list's elements can be written out along with the
	 * merchant.
	 */
	public List<Deals> deals;
}
