/*
 * Plain public fields, empty or zero by default; AdLayoutTest fills the type, id and weight.
 */
package com.obmerel.facade;

/**
 * One ad source of the remote config.
 */
public class AD_NODE {
	public String ad_type = "";
	public String ad_id = "";
	public String ad_sec = "";
	public int ad_weight = 0;
	public boolean ad_virtual_clickable = false;
}
