/*
 * Serializable record holding an id, a description and a URL, all as public strings.
 */
package com.melvebex.ccardpurse.domain;

import java.io.Serializable;

public class Deals implements Serializable{
	private static final long serialVersionUID = 211257458419154088L;
	public String id;
	public String description;
	public String url;
}
