package com.ralvedex.hcp.control.RfidCardReader;

/**
 * 龙杰串口读卡器，帧格式与青铜读卡器相同
 */
public class HcpRfidCardReaderOfLongjie extends HcpRfidCardReaderOfQingtong {
}
