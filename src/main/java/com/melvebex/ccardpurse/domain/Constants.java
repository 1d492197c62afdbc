/*
 * Shared constant codes; interface fields are implicitly public, static and final.
 */
package com.melvebex.ccardpurse.domain;

public interface Constants {
	int YINGLIAN=0X010A;
	int ZHIFUBAO=0X0109;
	int HUIYUAN=0X010B;
	int SHANGCHENG=0X010D;
	int SAOMA=0X010E;
	int HUIYUANCHONGZHI=0X010F;
	
	String MODE = "00";
}
