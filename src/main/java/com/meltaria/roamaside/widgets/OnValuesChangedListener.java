package com.meltaria.roamaside.widgets;

/**
 * A listener for two changed values.
 */
public interface OnValuesChangedListener {
	/**
	 * Called when the values are changed
	 * @param first the first value changed
	 * @param second the second value changed
	 */
	public void onValuesChanged(int first, int second);
}
