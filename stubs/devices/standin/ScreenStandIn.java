/*
 * Stand-in for the DWIN DGUS serial screen, driven by HcpScreenOfDwin: frames 0x5A 0xA5, length,
 * command, data. It keeps the page shown (register 0x03) and the GBK text written to each variable
 * address, answers a register read (0x81) with the register's value and acknowledges a write
 * (0x80, 0x82) with 0x5A 0xA5 0x03, the command, "OK".
 */
package standin;

import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class ScreenStandIn extends PtyDevice {
	public volatile int iPage = 0;
	public int iVersion = 0x52;
	public final Map<Integer, String> mTexts = new ConcurrentHashMap<Integer, String>();

	public ScreenStandIn(String strPath) {
		super(strPath);
	}

	@Override
	protected int Handle(byte[] szData) {
		if (szData[0] != 0x5A || (szData.length > 1 && szData[1] != (byte) 0xA5)) {
			return 1;
		}
		if (szData.length < 3 || szData.length < (szData[2] & 0xff) + 3) {
			return 0;
		}
		int iFrame = (szData[2] & 0xff) + 3;
		byte bCmd = szData[3];
		if (bCmd == (byte) 0x81) {
			int iValue = (szData[4] == 0x03) ? iPage : iVersion;
			Reply(new byte[] { 0x5A, (byte) 0xA5, 0x04, bCmd, szData[4], 0x01, (byte) iValue });
		} else if (bCmd == (byte) 0x80 || bCmd == (byte) 0x82) {
			if (bCmd == (byte) 0x80 && szData[4] == 0x03) {
				iPage = ((szData[5] & 0xff) << 8) | (szData[6] & 0xff);
			} else if (bCmd == (byte) 0x82) {
				mTexts.put(((szData[4] & 0xff) << 8) | (szData[5] & 0xff),
						new String(szData, 6, iFrame - 6, Charset.forName("GBK")));
			}
			Reply(new byte[] { 0x5A, (byte) 0xA5, 0x03, bCmd, 'O', 'K' });
		}
		return iFrame;
	}
}
