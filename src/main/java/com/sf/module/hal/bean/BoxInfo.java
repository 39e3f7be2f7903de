/*
 * Holds one compartment's open state, contents state, compartment number and cabinet number as
 * strings, plus an alarm flag. These objects are passed in lists to the GridBoxCtrl methods.
 */
package com.sf.module.hal.bean;

import java.io.Serializable;

public class BoxInfo implements Serializable {
	// 开关状态
	private String openStatus;
	// 箱内状态
	private String storageStatus;
	// 箱格号
	private String boxNo;
	// 箱号（哪一个柜）
	private String unitNo;

	@Override
	public String toString() {
		// Leaves out unitNo and the alarm flag, so same-numbered boxes in different cabinets print
		// alike.
		return "BoxInfo [openStatus=" + openStatus + ", storageStatus="
				+ storageStatus + ", boxNo=" + boxNo + "]";
	}

	public String getOpenStatus() {
		return openStatus;
	}

	public void setOpenStatus(String openStatus) {
		this.openStatus = openStatus;
	}

	public String getStorageStatus() {
		return storageStatus;
	}

	public void setStorageStatus(String storageStatus) {
		this.storageStatus = storageStatus;
	}

	public String getBoxNo() {
		return boxNo;
	}

	public void setBoxNo(String boxNo) {
		this.boxNo = boxNo;
	}

	public String getUnitNo() {
		return unitNo;
	}

	public void setUnitNo(String unitNo) {
		this.unitNo = unitNo;
	}

	/**
	 * Starts false and changes only through setIsAlarmMarkUp.
	 */
	private boolean bIsAlarmMarkUp = false;

	public boolean getIsAlarmMarkUp() {
		return bIsAlarmMarkUp;
	}

	public void setIsAlarmMarkUp(boolean bIsMarkUp) {
		bIsAlarmMarkUp = bIsMarkUp;
	}
}
