/*
 * Recognises one motherboard by whether the /dev/ttyS1 device node exists and supplies a default
 * device configuration text for it. The two static methods share no state; a caller can test
 * IsThisMotherBoard and then use GetDefaultPro as that board's configuration.
 */
package com.ralvedex.hcp.control.Motherboard;

import com.ralvedex.device.config.FileAbout;

public class HcpMotherBoardOfQunzhi {

	public static boolean IsThisMotherBoard() {
		return  FileAbout.IsExistFile("/dev/ttyS1");
	}
	
	/**
	 * One key = value per CRLF-terminated line, with # lines listing the TYPE indexes. Each device
	 * has TYPE, PATH and RATE keys, and MOTHERBOARD_TYPE is 1. The IO cabinet uses /dev/ttyS1, the
	 * node IsThisMotherBoard checks. GPIO and the ID card reader share /dev/ttyS2, and the grid
	 * box, keyboard and screen share /dev/ttymxc3.
	 */
	private static final String  strDeviceConfig=
	"# config version \r\n"
	+"VERSION = 1\r\n"

	+"# 0=[DEBUG ALL] 1=[NO DEBUG] 2=[DEBUG NOT PROTOCOL]\r\n"
	+"DEBUG = 0\r\n"
	
	+"# 0=[min de(ES4800AT)] 1=[motorola]  2=[min de(FS380)] 3=[honey well(5680)] 4=[dewo(rate : 115200)] 5=[cnscanpay(5108)]\r\n"
	+"SCANNING_TYPE = 3\r\n"
	+"SCANNING_PATH = /dev/ttyACM0\r\n"//USB
	+"SCANNING_RATE = 9600\r\n"
	
	+"# 0=[qing tong] 1=[long jie]  2=[de ka]\r\n"
	+"CARDREADER_TYPE = 0\r\n"
	+"CARDREADER_PATH = /dev/ttyUSB1\r\n"
	+"CARDREADER_RATE = 9600\r\n"
	
	+"# 0=[snbc io_ctrl]\r\n"
	+"IOCABINET_TYPE = 0\r\n"
	+"IOCABINET_PATH = /dev/ttyS1\r\n"
	+"IOCABINET_RATE = 9600\r\n"
	+"IOCABINET_LIST = A\r\n"
	+"IOCABINET_CONTROLBOX = A23\r\n"
	+"IOCABINET_DROPINBOX = A24\r\n"
	+"IOCABINET_COURIERDROPINBOX = B23\r\n"
	+"IOCABINET_ERROR_TIMES=1\r\n"
	
	+"# 0=[snbc print(L580 or T680)]\r\n"
	+"PRINTER_TYPE = 0\r\n"
	+"PRINTER_PATH = /dev/ttyUSB0\r\n"
	+"PRINTER_RATE = 19200\r\n"
	+"PRINTER_PAGE_WIDTH  = 100\r\n"
	+"PRINTER_PAGE_HEIGHT = 180\r\n"

	+"# 0=[snbc gpio_ctrl]\r\n"
	+"GPIO_TYPE = 0\r\n"
	+"GPIO_PATH = /dev/ttyS2\r\n"
	+"GPIO_RATE = 9600\r\n"
	
	+"# 0=[snbc id_cardreader]\r\n"
	+"IDCARDREADER_TYPE = 0\r\n"
	+"IDCARDREADER_PATH = /dev/ttyS2\r\n"
	+"IDCARDREADER_RATE = 115200\r\n"
	
	+"# 0=[zhong ji]\r\n"
	+"GRIDBOX_TYPE = 0\r\n"
	+"GRIDBOX_PATH = /dev/ttymxc3\r\n"
	+"GRIDBOX_RATE = 9600\r\n"

	+"# 0=[ZT or Sun]\r\n"
	+"KAYBOARD_TYPE = 0\r\n"
	+"KAYBOARD_PATH = /dev/ttymxc3\r\n"
	+"KAYBOARD_RATE = 9600\r\n"

	+"# 0=[Dwin]\r\n"
	+"SCREEN_TYPE = 0\r\n"
	+"SCREEN_PATH = /dev/ttymxc3\r\n"
	+"SCREEN_RATE = 115200\r\n"
	
	+"# 0=[Yingfeiyun Motherboard] 1=[Qunzhi Motherboard]\r\n"
	+"MOTHERBOARD_TYPE = 1\r\n"	
	;


	public static String GetDefaultPro() {
		
		return strDeviceConfig;
	}
	
}
