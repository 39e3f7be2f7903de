/*
 * Stand-in for the ZT keypad, driven by HcpKeyBoardOfZT. A command arrives as 0x02, its bytes as
 * hex text, 0x03; a reply is 0x02 then hex text whose first byte is the count of the bytes after
 * it: the status 0x04, and for the status query the 16-byte version text. While input is on, the
 * keys the caller presses go out raw.
 */
package standin;

public class KeypadStandIn extends PtyDevice {
	public String strVersion = "ZT598 KEYPAD 2.1";
	public volatile boolean bIsInput = false;

	public KeypadStandIn(String strPath) {
		super(strPath);
	}

	public void PressKeys(String strKeys) {
		if (bIsInput) {
			Reply(strKeys.getBytes());
		}
	}

	private void Answer(byte[] szData) {
		StringBuilder mText = new StringBuilder(String.format("%02X", szData.length));
		for (byte bData : szData) {
			mText.append(String.format("%02X", bData));
		}
		byte[] szText = mText.toString().getBytes();
		byte[] szReply = new byte[szText.length + 1];
		szReply[0] = 0x02;
		System.arraycopy(szText, 0, szReply, 1, szText.length);
		Reply(szReply);
	}

	@Override
	protected int Handle(byte[] szData) {
		if (szData[0] != 0x02) {
			return 1;
		}
		int iEnd = 1;
		while (iEnd < szData.length && szData[iEnd] != 0x03) {
			iEnd++;
		}
		if (iEnd == szData.length) {
			return 0;
		}
		byte[] szCmd = new byte[(iEnd - 1) / 2];
		for (int iLoop = 0; iLoop < szCmd.length; iLoop++) {
			szCmd[iLoop] = (byte) Integer.parseInt(new String(szData, 1 + iLoop * 2, 2), 16);
		}
		if (szCmd.length >= 2 && szCmd[0] == 0x01 && szCmd[1] == 0x30) {
			byte[] szStatus = new byte[17];
			szStatus[0] = 0x04;
			System.arraycopy(strVersion.getBytes(), 0, szStatus, 1, 16);
			Answer(szStatus);
		} else if (szCmd.length >= 3 && szCmd[0] == 0x02) {
			if (szCmd[1] == 0x45) {
				bIsInput = (szCmd[2] == 0x03);
			}
			Answer(new byte[] { 0x04 });
		}
		return iEnd + 1;
	}
}
