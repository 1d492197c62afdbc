/*
 * Groups an info list of TraveringRedoer with a pinglun list of TraveringPingLun, each behind a
 * getter and setter.
 */
package com.melvebex.ccardpurse.domain;

import java.util.List;

public class TraveringRedoerDetails {
	private List<TraveringRedoer> info;
	private List<TraveringPingLun> pinglun;
	public List<TraveringRedoer> getInfo() {
		return info;
	}
	public void setInfo(List<TraveringRedoer> info) {
		this.info = info;
	}
	public List<TraveringPingLun> getPinglun() {
		return pinglun;
	}
	public void setPinglun(List<TraveringPingLun> pinglun) {
		this.pinglun = pinglun;
	}
	
}
