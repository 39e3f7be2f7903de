/*
 * Recognises its motherboard by whether /dev/ttymxc1 exists and returns a default device
 * configuration text for it. The text has the same layout as the other motherboard class but its
 * own serial paths and MOTHERBOARD_TYPE = 0. Unlike that class's text, this one is protected
 * rather than private, so subclasses can read it directly.
 */
package com.ralvedex.hcp.control.Motherboard;

import com.ralvedex.device.config.FileAbout;

public class HcpMotherBoardOfYingfeiyun {

	public static boolean IsThisMotherBoard() {
		
		return  FileAbout.IsExistFile("/dev/ttymxc1");
	}
	/**
	 * One key = value per CRLF-terminated line, with # lines listing the TYPE indexes. The IO
	 * cabinet and grid box share /dev/ttymxc1, the node IsThisMotherBoard checks. The ID card
	 * reader and keyboard share /dev/ttymxc3, and the scanner runs at 115200 instead of the other
	 * board's 9600.
	 */
	protected static final String  strDeviceConfig=
	"# config version \r\n"
	+"VERSION = 1\r\n"

	+"# 0=[DEBUG ALL] 1=[NO DEBUG] 2=[DEBUG NOT PROTOCOL]\r\n"
	+"DEBUG = 0\r\n"
	
	+"# 0=[min de(ES4800AT)] 1=[motorola]  2=[min de(FS380)] 3=[honey well(5680)] 4=[dewo(rate : 115200)] 5=[cnscanpay(5108)]\r\n"
	+"SCANNING_TYPE = 3\r\n"
	+"SCANNING_PATH = /dev/ttyACM0\r\n"//USB
	+"SCANNING_RATE = 115200\r\n"
	
	+"# 0=[qing tong] 1=[long jie]  2=[de ka]\r\n"
	+"CARDREADER_TYPE = 0\r\n"
	+"CARDREADER_PATH = /dev/ttyUSB1\r\n"
	+"CARDREADER_RATE = 9600\r\n"
	
	+"# 0=[snbc io_ctrl]\r\n"
	+"IOCABINET_TYPE = 0\r\n"
	+"IOCABINET_PATH = /dev/ttymxc1\r\n"
	+"IOCABINET_RATE = 9600\r\n"
	+"IOCABINET_LIST = A\r\n"
	+"IOCABINET_CONTROLBOX = A23\r\n"
	+"IOCABINET_DROPINBOX = A24\r\n"
	+"IOCABINET_COURIERDROPINBOX = B23\r\n"
	+"IOCABINET_ERROR_TIMES=1\r\n"
	
	+"# 0=[snbc print(L580 or T680)]\r\n"
	+"PRINTER_TYPE = 0\r\n"
	+"PRINTER_PATH = /dev/ttymxc4\r\n"
	+"PRINTER_RATE = 19200\r\n"
	+"PRINTER_PAGE_WIDTH  = 100\r\n"
	+"PRINTER_PAGE_HEIGHT = 180\r\n"

	+"# 0=[snbc gpio_ctrl]\r\n"
	+"GPIO_TYPE = 0\r\n"
	+"GPIO_PATH = /dev/ttymxc2\r\n"
	+"GPIO_RATE = 9600\r\n"
	
	+"# 0=[snbc id_cardreader]\r\n"
	+"IDCARDREADER_TYPE = 0\r\n"
	+"IDCARDREADER_PATH = /dev/ttymxc3\r\n"
	+"IDCARDREADER_RATE = 115200\r\n"
	
	+"# 0=[zhong ji]\r\n"
	+"GRIDBOX_TYPE = 0\r\n"
	+"GRIDBOX_PATH = /dev/ttymxc1\r\n"
	+"GRIDBOX_RATE = 9600\r\n"

	+"# 0=[ZT or Sun]\r\n"
	+"KAYBOARD_TYPE = 0\r\n"
	+"KAYBOARD_PATH = /dev/ttymxc3\r\n"
	+"KAYBOARD_RATE = 9600\r\n"

	+"# 0=[Dwin]\r\n"
	+"SCREEN_TYPE = 0\r\n"
	+"SCREEN_PATH = /dev/ttymxc2\r\n"
	+"SCREEN_RATE = 115200\r\n"
	
	+"# 0=[Yingfeiyun Motherboard] 1=[Qunzhi Motherboard] \r\n"
	+"MOTHERBOARD_TYPE = 0\r\n"
	
	;


	public static String GetDefaultPro() {
		
		return strDeviceConfig;
	}
	
}
