/*
 * Stand-in for the SNBC L580 printer, driven by HcpPrinterOfSnbcL580: it answers the status
 * queries (DLE EOT 1, 4, 5) with one byte from its state, the width query with its two bytes and
 * the version query with its 25; every other byte it receives (initialisation, print data, cut) is
 * kept, so a test can read what was printed.
 */
package standin;

import java.io.ByteArrayOutputStream;

public class PrinterStandIn extends PtyDevice {
	private static final byte[] szWidthQuery = { 0x1B, 106, 0x26 };
	private static final byte[] szVersionQuery = { 0x1D, (byte) 0x99, 0x42, 0x45, (byte) 0x92, (byte) 0x9A, 0x35 };

	public volatile boolean bConnected = true;
	public volatile boolean bPaperOut = false;
	public volatile boolean bPaperNearEnd = false;
	public int iWidth = 80;
	public String strVersion = "SNBC BTP-L580 V3.01      ";
	private final ByteArrayOutputStream mPrinted = new ByteArrayOutputStream();

	public PrinterStandIn(String strPath) {
		super(strPath);
	}

	/**
	 * What was printed since the last call.
	 */
	public synchronized byte[] TakePrinted() {
		byte[] szPrinted = mPrinted.toByteArray();
		mPrinted.reset();
		return szPrinted;
	}

	@Override
	protected int Handle(byte[] szData) {
		if (szData.length >= 3 && szData[0] == 0x10 && szData[1] == 0x04) {
			int iStatus = 0;
			if (szData[2] == 1) {
				iStatus = bConnected ? 0 : 0x08;
			} else if (szData[2] == 4) {
				iStatus = (bPaperOut ? 0x60 : 0) | (bPaperNearEnd ? 0x0c : 0);
			}
			Reply(new byte[] { (byte) iStatus });
			return 3;
		}
		if (StartsWith(szData, szWidthQuery)) {
			Reply(new byte[] { (byte) iWidth, 0 });
			return szWidthQuery.length;
		}
		if (StartsWith(szData, szVersionQuery)) {
			Reply(strVersion.getBytes());
			return szVersionQuery.length;
		}
		if (szData.length < szVersionQuery.length && (StartsWith(new byte[] { 0x10, 0x04 }, szData)
				|| StartsWith(szWidthQuery, szData) || StartsWith(szVersionQuery, szData))) {
			return 0;
		}
		mPrinted.write(szData[0]);
		return 1;
	}
}
