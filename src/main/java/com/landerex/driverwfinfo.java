/*
 * Fills wfinfo's field array with the seven labels of a driver's violation.
 */
package com.landerex;

/**
 * One violation record of a driver, in the order http.driverinforead joins its parts.
 */
public class driverwfinfo extends wfinfo {
	public driverwfinfo() {
		field = "姓名,违法时间,违法地点,违法行为,违法金额,违法记分,缴款情况".split(",");
	}
}
