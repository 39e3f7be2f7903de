/*
 * Encodes CPCL command text as GBK bytes, with no terminator or framing added.
 */
package com.ralvedex.hcp.control.Printer;

import java.nio.charset.Charset;

/**
 * CPCL指令文本转为打印机接收的字节
 */
public class MyCpclCmd {

	/**
	 * 打印机按GBK解释中文
	 */
	public static byte[] GetPrintText(String strText) {
		return strText.getBytes(Charset.forName("GBK"));
	}
}
