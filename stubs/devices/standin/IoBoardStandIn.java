/*
 * Stand-in for the locker cabinets' IO board, driven by HcpIoCabinetOfSnbc: each cabinet's 24
 * doors, parcels, box lamps, parcel counters, 32-byte blocks, work mode and version, answered from
 * that state. A cabinet that is not fitted does not answer.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class IoBoardStandIn extends PtyDevice {

	public static class Cabinet {
		public final boolean[] bDoorOpen = new boolean[25];
		public final boolean[] bParcel = new boolean[25];
		public final boolean[] bLamp = new boolean[25];
		public final boolean[] bCounting = new boolean[25];
		public final int[] iCount = new int[25];
		public boolean bLight = false;
		public int iWorkMode = 0;
		public int iPacks = 0;
		public final Map<Integer, byte[]> mBlocks = new HashMap<Integer, byte[]>();
	}

	public final Map<Integer, Cabinet> mCabinets = new HashMap<Integer, Cabinet>();
	public String strVersion = "SNBC-IO V2.3";

	private final String strCabinets;

	public IoBoardStandIn(String strPath, String strCabinets) {
		super(strPath);
		this.strCabinets = strCabinets;
		Reset();
	}

	/**
	 * Every door shut, every box empty, every lamp and counter off.
	 */
	public synchronized void Reset() {
		for (char cCabinet : strCabinets.toCharArray()) {
			mCabinets.put(cCabinet - 'A' + 1, new Cabinet());
		}
	}

	public synchronized Cabinet Get(char cCabinet) {
		return mCabinets.get(cCabinet - 'A' + 1);
	}

	/**
	 * Parcels dropped through a box: counted while its counter is on.
	 */
	public synchronized void DropParcels(char cCabinet, int iBox, int iParcels) {
		Cabinet mCabinet = Get(cCabinet);
		if (mCabinet.bCounting[iBox]) {
			mCabinet.iCount[iBox] += iParcels;
		}
	}

	private static int Sum(byte[] szData, int iLength) {
		int iSum = 0;
		for (int iLoop = 0; iLoop < iLength; iLoop++) {
			iSum += szData[iLoop] & 0xff;
		}
		return iSum;
	}

	private void Answer(byte... szData) {
		Reply(GpioBoardStandIn.OkFrame(szData));
	}

	private static byte[] Mask(boolean[] bFlags) {
		int iMask = 0;
		for (int iBox = 1; iBox <= 24; iBox++) {
			iMask |= bFlags[iBox] ? 1 << (iBox - 1) : 0;
		}
		return new byte[] { (byte) iMask, (byte) (iMask >> 8), (byte) (iMask >> 16) };
	}

	@Override
	protected int Handle(byte[] szData) {
		if (szData[0] != 0x1b || (szData.length > 1 && szData[1] != 0x77)) {
			return 1;
		}
		if (szData.length < 3 || szData.length < (szData[2] & 0xff) + 5) {
			return 0;
		}
		int iFrame = (szData[2] & 0xff) + 5;
		int iSum = Sum(szData, iFrame - 2);
		if (szData[iFrame - 2] != (byte) iSum || szData[iFrame - 1] != (byte) (iSum >> 8)) {
			return iFrame;
		}
		Cabinet mCabinet = mCabinets.get((int) szData[4]);
		if (mCabinet == null) {
			return iFrame;
		}
		int iBox = (iFrame > 7) ? szData[5] & 0xff : 0;
		int iFlag = (iFrame > 8) ? szData[6] : 0;
		switch (szData[3]) {
		case 0x30:
		case 0x3a:
		case 0x3d:
			mCabinet.iPacks += (szData[3] == 0x3a) ? 1 : 0;
			Answer();
			break;
		case 0x31:
			Answer(Mask(mCabinet.bDoorOpen));
			break;
		case 0x32:
			Answer(Mask(mCabinet.bParcel));
			break;
		case 0x33:
			mCabinet.bDoorOpen[iBox] = (iFlag == 1);
			Answer((byte) (mCabinet.bDoorOpen[iBox] ? 1 : 0));
			break;
		case 0x34:
			mCabinet.bLamp[iBox] = (iFlag == 1);
			Answer((byte) (mCabinet.bLamp[iBox] ? 1 : 0));
			break;
		case 0x35:
			mCabinet.bCounting[iBox] = (iFlag == 1);
			mCabinet.iCount[iBox] = (iFlag == 1) ? 0 : mCabinet.iCount[iBox];
			Answer((byte) iFlag);
			break;
		case 0x36:
			Answer((byte) mCabinet.iCount[iBox], (byte) (mCabinet.iCount[iBox] >> 8));
			break;
		case 0x37:
			mCabinet.bLight = (szData[5] == 1);
			Answer();
			break;
		case 0x38:
			byte[] szBlock = mCabinet.mBlocks.get(iBox);
			Answer(szBlock != null ? szBlock : new byte[32]);
			break;
		case 0x39:
			byte[] szNew = new byte[32];
			System.arraycopy(szData, 6, szNew, 0, 32);
			mCabinet.mBlocks.put(iBox, szNew);
			Answer();
			break;
		case 0x3b:
			mCabinet.iWorkMode = 1;
			Answer();
			break;
		case 0x3c:
			Answer((byte) mCabinet.iWorkMode);
			break;
		case 0x3e:
			Answer(strVersion.getBytes());
			break;
		default:
			break;
		}
		return iFrame;
	}
}
