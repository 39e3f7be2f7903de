/*
 * Stand-in for the SNBC ID card reader, driven by HcpIDCardReaderOfSnbc. A frame is AA AA AA 96
 * 69, a two-byte length, then the command's two bytes and a check byte; a reply's status is byte 9
 * (0x9F card found, 0x90 selected or read). The card presented to it is given back as the reader
 * gives it: its fields in fixed UTF-16LE slots, the text's length in bytes 10 and 11, the text
 * from byte 14.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class IdCardReaderStandIn extends PtyDevice {
	private static final byte[] szHead = { (byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69 };
	private static final int[] iFieldSizes = { 30, 2, 4, 16, 70, 36, 30, 16, 16, 36 };

	private volatile byte[] szCardText = null;

	public IdCardReaderStandIn(String strPath) {
		super(strPath);
	}

	/**
	 * Name, sex code, nation code, birth date, address, ID number, issuer, valid from, valid to.
	 */
	public void PresentCard(String... strFields) {
		ByteArrayOutputStream mText = new ByteArrayOutputStream();
		for (int iLoop = 0; iLoop < iFieldSizes.length; iLoop++) {
			byte[] szField = new byte[iFieldSizes[iLoop]];
			for (int iPos = 0; iPos < szField.length; iPos += 2) {
				szField[iPos] = ' ';
			}
			if (iLoop < strFields.length) {
				byte[] szValue = strFields[iLoop].getBytes(Charset.forName("UTF-16LE"));
				System.arraycopy(szValue, 0, szField, 0, Math.min(szValue.length, szField.length));
			}
			mText.write(szField, 0, szField.length);
		}
		szCardText = mText.toByteArray();
	}

	public void RemoveCard() {
		szCardText = null;
	}

	private void Answer(int iStatus, byte[] szData) {
		int iLength = 4 + szData.length;
		byte[] szReply = new byte[7 + iLength];
		System.arraycopy(szHead, 0, szReply, 0, 5);
		szReply[5] = (byte) (iLength >> 8);
		szReply[6] = (byte) iLength;
		szReply[9] = (byte) iStatus;
		System.arraycopy(szData, 0, szReply, 10, szData.length);
		byte bCheck = 0;
		for (int iLoop = 5; iLoop < szReply.length - 1; iLoop++) {
			bCheck ^= szReply[iLoop];
		}
		szReply[szReply.length - 1] = bCheck;
		Reply(szReply);
	}

	@Override
	protected int Handle(byte[] szData) {
		if (!StartsWith(szData, szHead)) {
			return StartsWith(szHead, szData) ? 0 : 1;
		}
		if (szData.length < 7 || szData.length < 7 + (((szData[5] & 0xff) << 8) | (szData[6] & 0xff))) {
			return 0;
		}
		byte[] szCard = szCardText;
		int iCommand = ((szData[7] & 0xff) << 8) | (szData[8] & 0xff);
		if (iCommand == 0x2001) {
			Answer(szCard != null ? 0x9F : 0x80, new byte[0]);
		} else if (iCommand == 0x2002) {
			Answer(szCard != null ? 0x90 : 0x81, new byte[0]);
		} else if (iCommand == 0x3001 && szCard != null) {
			byte[] szRead = new byte[4 + szCard.length];
			szRead[0] = (byte) (szCard.length >> 8);
			szRead[1] = (byte) szCard.length;
			System.arraycopy(szCard, 0, szRead, 4, szCard.length);
			Answer(0x90, szRead);
		} else {
			Answer(0x41, new byte[0]);
		}
		return 7 + (((szData[5] & 0xff) << 8) | (szData[6] & 0xff));
	}
}
