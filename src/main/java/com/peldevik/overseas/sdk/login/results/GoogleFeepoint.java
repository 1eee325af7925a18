/*
 * Plain holder pairing a fee point id and type with a Google in-app purchase id;
 * FeePointMappingList builds one per "bv" array element, and every field has a getter and setter.
 */
package com.peldevik.overseas.sdk.login.results;

public class GoogleFeepoint {

	private int feePointId ;
	private String googleIapId;
	private int feePointType;
	
	public GoogleFeepoint(int fee_point_id, String google_iapid,int fee_point_type) {
		this.feePointId = fee_point_id;
		this.googleIapId = google_iapid;
		this.feePointType = fee_point_type;
	}
	public int getFeePointId() {
		return feePointId;
	}
	public void setFeePointId(int feePointId) {
		this.feePointId = feePointId;
	}
	public String getGoogleIapId() {
		return googleIapId;
	}
	public void setGoogleIapId(String googleIapId) {
		this.googleIapId = googleIapId;
	}
	public int getFeePointType() {
		return feePointType;
	}
	public void setFeePointType(int feePointType) {
		this.feePointType = feePointType;
	}
	
}
