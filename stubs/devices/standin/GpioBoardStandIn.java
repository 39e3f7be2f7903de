/*
 * Stand-in for the control board's GPIO board, driven by HcpGpioOfSnbc: the drop box, courier box
 * and control box doors and the full flag as the status byte's bits, the main cabinet boxes' open
 * mask, the infrared parcel counter, the light, reboots, the temperature and its alarm limit in
 * 1/16 degree steps, the 32-byte blocks and the version, each answer from that state.
 */
package standin;

import java.util.HashMap;
import java.util.Map;

public class GpioBoardStandIn extends PtyDevice {
	public boolean bDropBoxOpen = false;
	public boolean bCourierBoxOpen = false;
	public boolean bControlBoxOpen = false;
	public boolean bFull = false;
	public int iMainBoxMask = 0;
	public boolean bCounting = false;
	public int iCount = 0;
	public boolean bLight = false;
	public int iReboots = 0;
	public int iTemprature = 25 * 16;
	public int iAlarmTemprature = -10 * 16;
	public final Map<Integer, byte[]> mBlocks = new HashMap<Integer, byte[]>();
	public String strVersion = "V1.02";

	public GpioBoardStandIn(String strPath) {
		super(strPath);
	}

	/**
	 * Parcels dropped past the infrared counter: counted while it is on.
	 */
	public synchronized void DropParcels(int iParcels) {
		iCount += bCounting ? iParcels : 0;
	}

	private void Answer(byte... szData) {
		Reply(OkFrame(szData));
	}

	/**
	 * The maker's reply frame, which its IO board shares: "OK", length, data, 16-bit sum low byte
	 * first.
	 */
	static byte[] OkFrame(byte[] szData) {
		byte[] szReply = new byte[szData.length + 5];
		szReply[0] = 'O';
		szReply[1] = 'K';
		szReply[2] = (byte) szData.length;
		System.arraycopy(szData, 0, szReply, 3, szData.length);
		int iSum = 0;
		for (int iLoop = 0; iLoop < szReply.length - 2; iLoop++) {
			iSum += szReply[iLoop] & 0xff;
		}
		szReply[szReply.length - 2] = (byte) iSum;
		szReply[szReply.length - 1] = (byte) (iSum >> 8);
		return szReply;
	}

	// bit 0 courier box open, bit 1 drop box shut, bit 2 control box shut, bit 3 full
	private byte Status() {
		return (byte) ((bCourierBoxOpen ? 1 : 0) | (bDropBoxOpen ? 0 : 2) | (bControlBoxOpen ? 0 : 4) | (bFull ? 8 : 0));
	}

	@Override
	protected int Handle(byte[] szData) {
		if (szData[0] != 0x1b) {
			return 1;
		}
		if (szData.length < 3) {
			return 0;
		}
		if (szData[1] == 0x5b) {
			if (szData.length < 5) {
				return 0;
			}
			Answer(strVersion.getBytes());
			return 5;
		}
		int iFrame = (szData[2] & 0xff) + 5;
		if (szData.length < iFrame) {
			return 0;
		}
		switch (szData[1]) {
		case 0x5a:
			Answer((byte) (iAlarmTemprature >> 8), (byte) iAlarmTemprature, (byte) (iTemprature >> 8), (byte) iTemprature);
			break;
		case 0x6a:
			iAlarmTemprature = (short) (((szData[3] & 0xff) << 8) | (szData[4] & 0xff));
			Answer();
			break;
		case 0x6b:
			byte[] szBlock = new byte[32];
			System.arraycopy(szData, 4, szBlock, 0, 32);
			mBlocks.put((int) szData[3], szBlock);
			Answer();
			break;
		case 0x7a:
			byte[] szStored = mBlocks.get((int) szData[3]);
			Answer(szStored != null ? szStored : new byte[32]);
			break;
		case 0x77:
			Command(szData, iFrame);
			break;
		default:
			break;
		}
		return iFrame;
	}

	private void Command(byte[] szData, int iFrame) {
		int iCmd = szData[3] & 0xff;
		if (iCmd == 0x13) {
			bDropBoxOpen = (szData[4] == 1);
			Answer();
		} else if (iCmd == 0x14) {
			bCourierBoxOpen = true;
			Answer();
		} else if (iCmd == 0x16) {
			bLight = (szData[5] == 1);
			Answer();
		} else if (iCmd == 0x17 && iFrame == 7) {
			bCounting = (szData[4] == 1);
			iCount = bCounting ? 0 : iCount;
			Answer();
		} else if (iCmd == 0x17) {
			iReboots++;
			Answer();
		} else if (iCmd == 0x18) {
			Answer((byte) iCount);
		} else if (iCmd == 0x1a && iFrame == 6) {
			Answer(Status());
		} else if (iCmd == 0x1a) {
			Answer((byte) iMainBoxMask);
		} else if (iCmd >= 1 && iCmd <= 8) {
			iMainBoxMask |= 1 << (iCmd - 1);
			Answer();
		}
	}
}
