/*
 * One currency pair with a rate from the left-hand to the right-hand side; lookups accept either
 * direction and invert the rate when asked backwards.
 */
package com.meldalix.model;

import android.text.TextUtils;

public class ExchangeRateEntity {
    private String lhsCountry;
    private String rhsCountry;
    private float rate;
    
    public ExchangeRateEntity(String lhsCountry, String rhsCountry, float rate) {
	this.lhsCountry = lhsCountry;
	this.rhsCountry = rhsCountry;
	this.rate = rate;
    }
    
    public String getLhsCountry() {
	return this.lhsCountry;
    }
    
    public String getRhsCountry() {
	return this.rhsCountry;
    }
    
    public float getRate() {
	return this.rate;
    }
    
    /**
     * Order-insensitive match: true for (lhs, rhs) or (rhs, lhs); TextUtils.equals treats two
     * nulls as equal.
     */
    public boolean has(String lhsCountry, String rhsCountry) {
	return (TextUtils.equals(this.lhsCountry,lhsCountry) && TextUtils.equals(this.rhsCountry, rhsCountry))
		|| (TextUtils.equals(this.rhsCountry,lhsCountry) && TextUtils.equals(this.lhsCountry, rhsCountry) );
    }
    
    /**
     * Example: for pair A/B at rate 4, getRate(A, B) gives 4 and getRate(B, A) gives 0.25; a pair
     * this entity does not hold gives 0.
     */
    public float getRate(String fromCountry,String toCountry){
	float result = 0;
        if(has(fromCountry,toCountry)){
            if(TextUtils.equals(fromCountry,lhsCountry)){
                result = rate;
            }else if(TextUtils.equals(toCountry,lhsCountry)){
                result = 1/rate;
            }
        }
        
        return result;
    }
}
