/*
 * Stand-in for the Zhongji grid-box controller, driven by HcpGridBoxOfZhongji: it holds each
 * fitted cabinet's box doors and opens one when asked. A frame is 0x02, length, command, cabinet,
 * box, data, then the driver's sums and 0x03; the length counts what lies between it and the last
 * byte. A reply carries its result in byte 5: 0 for an open door or a connected cabinet.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class GridBoxStandIn extends PtyDevice {
	public final Map<Integer, boolean[]> mDoorOpen = new HashMap<Integer, boolean[]>();

	public GridBoxStandIn(String strPath, String strCabinets) {
		super(strPath);
		for (char cCabinet : strCabinets.toCharArray()) {
			mDoorOpen.put(cCabinet - 'A' + 1, new boolean[256]);
		}
	}

	@Override
	protected int Handle(byte[] szData) {
		if (szData[0] != 0x02) {
			return 1;
		}
		if (szData.length < 2 || szData.length < (szData[1] & 0xff) + 4) {
			return 0;
		}
		int iFrame = (szData[1] & 0xff) + 4;
		boolean[] bDoors = mDoorOpen.get((int) szData[3]);
		if (bDoors == null) {
			return iFrame;
		}
		int iBox = szData[4] & 0xff;
		int iResult = 0;
		if (szData[2] == 0x40) {
			bDoors[iBox] = true;
		} else if (szData[2] == 0x10) {
			iResult = bDoors[iBox] ? 0 : 1;
		}
		Reply(new byte[] { 0x02, 0x06, szData[2], szData[3], szData[4], (byte) iResult, 0x00, 0x00, 0x03, 0x00 });
		return iFrame;
	}
}
