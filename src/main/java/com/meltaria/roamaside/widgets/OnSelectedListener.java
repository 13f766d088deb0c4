package com.meltaria.roamaside.widgets;

/**
 * A listener for a selection
 */
public interface OnSelectedListener {

	/**
	 * Called when a selection is made, passing its int dir value.
	 */
	public void onSelected(int dir);

}
