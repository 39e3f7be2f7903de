/*
 * Stand-in for the serial RFID card readers (Qingtong, Longjie), driven by
 * HcpRfidCardReaderOfQingtong: 0x02, length, command, data, XOR check, 0x03. It answers the
 * status query, and a card request with the UID of the card presented to it, or status 1 when no
 * card lies on it.
 */
package standin;

public class RfidReaderStandIn extends PtyDevice {
	private volatile byte[] szUid = null;

	public RfidReaderStandIn(String strPath) {
		super(strPath);
	}

	public void PresentCard(byte... szUid) {
		this.szUid = szUid;
	}

	public void RemoveCard() {
		szUid = null;
	}

	private void Answer(int iStatus, byte[] szData) {
		byte[] szReply = new byte[szData.length + 5];
		szReply[0] = 0x02;
		szReply[1] = (byte) (szData.length + 1);
		szReply[2] = (byte) iStatus;
		System.arraycopy(szData, 0, szReply, 3, szData.length);
		byte bCheck = 0;
		for (int iLoop = 1; iLoop < szReply.length - 2; iLoop++) {
			bCheck ^= szReply[iLoop];
		}
		szReply[szReply.length - 2] = bCheck;
		szReply[szReply.length - 1] = 0x03;
		Reply(szReply);
	}

	@Override
	protected int Handle(byte[] szData) {
		if (szData[0] != 0x02) {
			return 1;
		}
		if (szData.length < 2 || szData.length < (szData[1] & 0xff) + 4) {
			return 0;
		}
		byte[] szCard = szUid;
		if (szData[2] == 0x01) {
			Answer(0, new byte[0]);
		} else if (szData[2] == 0x02) {
			Answer(szCard != null ? 0 : 1, szCard != null ? szCard : new byte[0]);
		}
		return (szData[1] & 0xff) + 4;
	}
}
