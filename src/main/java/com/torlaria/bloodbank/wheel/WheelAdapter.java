/*
 * Supplies a wheel's items as strings by index, with their count and maximum length.
 */
package com.torlaria.bloodbank.wheel;

public interface WheelAdapter {

	int getItemsCount();
	
	String getItem(int index);
	
	int getMaximumLength();
}
