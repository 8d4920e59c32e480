package com.draronia.common.widget;

/**
 * DroidFu namespace holder
 * 
 */
public final class DroidFu {

	/**
	 * The shared namespace value
	 */
	public static final String XMLNS = "http://github.com/droidfu/schema";

}
