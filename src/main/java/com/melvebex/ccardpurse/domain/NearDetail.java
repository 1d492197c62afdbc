/*
 * Serializable holder for the same six private strings as Near, with no accessors.
 */
package com.melvebex.ccardpurse.domain;

import java.io.Serializable;

public class NearDetail implements Serializable{
	private String id;
	private String juli;
	private String shopaddress;
	private String shoplocation;
	private String shoppic;
	private String shoptitle;
}
