package com.meltaria.roamaside.ui.buy;

/**
 * Computes the promo bonus off the UI thread, then notifies promoHandler.
 */
final class TaxCalcThread extends Thread {
	
	/**
	 * Store the reference to BuyVisaMastercard instance
	 * 
	 */
	final BuyVisaMastercard activity;
	
	/**
	 * Store the promo code
	 * 
	 */
	private final String amountstr;
	
	/**
	 * Store the amount value
	 * 
	 */
	private final float amountmonval;
	
	/**
	 * Initialization of the class
	 * 
	 * @param BuyVisaMastercard buyVisaMastercard
	 * @param String amountstr
	 * @param float amountmonval
	 * @throws Nothing
	 */
	TaxCalcThread(BuyVisaMastercard buyVisaMastercard, String amountstr, float amountmonval) {

		this.activity = buyVisaMastercard;
		this.amountstr = amountstr;
		this.amountmonval = amountmonval;

	}

	/**
	 * To start thread, compute the promo code bonus
	 * 
	 * @return void
	 * @throws Nothing
	 */
	public final void run() {
		
		try {
			
			// Calc promo code bonus
			this.activity.bonusAmount = this.activity.getBonus2(this.amountstr, this.amountmonval);			
			
			// Notify UI thread end of bonus calculation
			this.activity.promoHandler.sendEmptyMessage(0);
			
		} catch (Exception e) {		
			// Notifies even on failure so the UI thread learns the work ended; bonusAmount then
			// keeps its previous value.
			this.activity.promoHandler.sendEmptyMessage(0);
		}
	}

}
