/*
 * Stand-in for the barcode scanners that SCANNING_TYPE names. It answers the chosen model's
 * version query in the form its driver waits for, and when the start command arrives it sends the
 * code presented to it in that model's framing: a carriage return after the code, CR LF after an
 * optional "%%NoRead" for the FS380, the length-prefixed packet for the Motorola.
 */
package standin;

import java.nio.charset.Charset;

public class ScannerStandIn extends PtyDevice {
	public static final int MINDE_ES4800AT = 0;
	public static final int MOTOROLA = 1;
	public static final int MINDE_FS380 = 2;
	public static final int HONEYWELL = 3;
	public static final int DEWO = 4;
	public static final int SZDY = 5;

	private static final byte[][] szVersionQuery = {
			{ 0x16, 0x4D, 0x0D, 0x25, 0x25, 0x25, 0x56, 0x45, 0x53, 0x2E },
			{ 0x04, (byte) 0xa3, 0x04, 0x00, (byte) 0xff, 0x55 },
			null,
			{ 0x16, 0x4D, 0x0D, 0x70, 0x5F, 0x6E, 0x61, 0x6D, 0x65, 0x3F, 0x21 },
			{ 0x43 },
			{ 0x16, 0x4D, 0x0D, 0x56, 0x45, 0x52, 0x3F, 0x2E } };
	private static final byte[][] szStart = {
			{ 0x16, 0x54, 0x0D },
			{ 0x04, (byte) 0xe4, 0x04, 0x00, (byte) 0xff, 0x14 },
			{ (byte) 0xA0, 0x12, 0x34, 0x55 },
			{ 0x16, 0x54, 0x0D },
			{ 0x1A, 0x54, 0x0D },
			{ 0x16, 0x54, 0x0D } };
	private static final String[] strVersions = { "ES4800AT-V1", "MOT01", null, "P_NAME:5680 HONEYWELL!",
			"1.0.5", "VER 5108." };

	private volatile int iModel = HONEYWELL;
	private String strCode = null;
	private boolean bIsNoRead = false;

	public ScannerStandIn(String strPath) {
		super(strPath);
	}

	public synchronized void SetModel(int iModel) {
		this.iModel = iModel;
		strCode = null;
	}

	/**
	 * The code the next start command reads; the FS380 may first report a failed read.
	 */
	public synchronized void PresentCode(String strCode, boolean bIsNoRead) {
		this.strCode = strCode;
		this.bIsNoRead = bIsNoRead;
	}

	@Override
	protected int Handle(byte[] szData) {
		byte[] szQuery = szVersionQuery[iModel];
		if (szQuery != null && StartsWith(szData, szQuery)) {
			if (iModel == MOTOROLA) {
				Reply(new byte[] { 10, 0, 0, 0, 'M', 'O', 'T', '0', '1', 0, 0, 0 });
			} else {
				Reply(strVersions[iModel].getBytes());
			}
			return szQuery.length;
		}
		if (StartsWith(szData, szStart[iModel])) {
			if (strCode != null) {
				Reply(Framed(strCode));
				strCode = null;
			}
			return szStart[iModel].length;
		}
		// anything else (initialisation, stop) is taken and dropped a byte at a time, unless it
		// may still grow into a command
		if ((szQuery != null && StartsWith(szQuery, szData)) || StartsWith(szStart[iModel], szData)) {
			return 0;
		}
		return 1;
	}

	private byte[] Framed(String strText) {
		byte[] szCode = strText.getBytes(Charset.forName("GBK"));
		if (iModel == MOTOROLA) {
			byte[] szPacket = new byte[szCode.length + 7];
			szPacket[0] = (byte) (szCode.length + 5);
			System.arraycopy(szCode, 0, szPacket, 5, szCode.length);
			return szPacket;
		}
		if (iModel == MINDE_FS380) {
			return ((bIsNoRead ? "%%NoRead" : "") + strText + "\r\n").getBytes();
		}
		byte[] szFrame = new byte[szCode.length + 1];
		System.arraycopy(szCode, 0, szFrame, 0, szCode.length);
		szFrame[szCode.length] = 0x0D;
		return szFrame;
	}
}
