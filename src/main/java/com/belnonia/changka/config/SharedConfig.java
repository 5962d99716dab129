/*
 * Holds one mutable global string, empty at start, shared process-wide.
 */
package com.belnonia.changka.config;

public class SharedConfig {
	
	public static String value="";
		
}
