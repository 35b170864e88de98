package com.LorreMex.DrawNames;

final class SelectedNameRecord {
	long rowId;
	long dateTime;
	int count;
	int initialCount;
	String prizeName;
	
	/**
	 * count starts at initialCount. A null rowId throws when it is unboxed.
	 */
	public SelectedNameRecord(Long rowId, long dateTimeIn, int initialCount, String prizeName){
		this.rowId = rowId;
		this.dateTime = dateTimeIn;
		this.initialCount = initialCount;
		this.count = initialCount;
		this.prizeName = prizeName;
	}
}
