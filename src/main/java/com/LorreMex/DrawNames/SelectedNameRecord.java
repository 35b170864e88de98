package com.LorreMex.DrawNames;

final class SelectedNameRecord {
	long titleId;
	long prizeId;
	int count;
	int initialCount;
	String prizeName;
	
	/**
	 * count starts at initialCount. A null titleId throws when it is unboxed.
	 */
	public SelectedNameRecord(Long titleId, long prizeId, int initialCount, String prizeName){
		this.titleId = titleId;
		this.prizeId = prizeId;
		this.initialCount = initialCount;
		this.count = initialCount;
		this.prizeName = prizeName;
	}
}
