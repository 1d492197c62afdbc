/*
 * Serializable container for four lists of map PoiInfo results (car, food, hotel and ktv), each
 * behind a getter and setter.
 */
package com.melvebex.ccardpurse.domain;

import com.baidu.mapapi.search.core.PoiInfo;

import java.io.Serializable;
import java.util.List;

public class POIList implements Serializable{
	/**
	 * Fixed at 1, so the serialized form stays readable across field changes only while the fields
	 * remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Writing this object succeeds only if each stored list and its PoiInfo elements are
	 * serializable.
	 */
	private List<PoiInfo> poiCarList;
	private List<PoiInfo> poiFoodList;
	private List<PoiInfo> poiHotelList;
	private List<PoiInfo> poiKtvList;
	public List<PoiInfo> getPoiKtvList() {
		return poiKtvList;
	}
	public void setPoiKtvList(List<PoiInfo> poiKtvList) {
		this.poiKtvList = poiKtvList;
	}
	public List<PoiInfo> getPoiCarList() {
		return poiCarList;
	}
	public void setPoiCarList(List<PoiInfo> poiCarList) {
		this.poiCarList = poiCarList;
	}
	public List<PoiInfo> getPoiFoodList() {
		return poiFoodList;
	}
	public void setPoiFoodList(List<PoiInfo> poiFoodList) {
		this.poiFoodList = poiFoodList;
	}
	public List<PoiInfo> getPoiHotelList() {
		return poiHotelList;
	}
	public void setPoiHotelList(List<PoiInfo> poiHotelList) {
		this.poiHotelList = poiHotelList;
	}
	
}
