/*
 * Drives a cabinet controller over the parent class's serial port by sending fixed-format byte
 * commands and parsing the replies. Most command methods write their parameter bytes into a
 * template array held in a field, append a 16-bit additive checksum from GetCheckSum, and pass the
 * array to GetProtocolCmd, which sends it and polls for a complete reply. GetRst accepts a reply
 * only if it starts with "OK". A transport failure becomes -6 and a non-OK reply becomes -3.
 * Status queries return reply byte 3, which the isOpen and isFull methods split into single bits.
 */
package com.ralvedex.hcp.control.Gpio;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

public class HcpGpioOfSnbc extends 	HcpOfGpioCtrl {
	/**
	 * Passed to GetProtocolCmd as iTimeOut, which multiplies it by 10, so each command waits at
	 * most 500 ms for its reply.
	 */
	private final int iMaxTimes = 50;
	private final int iMaxWriteBlockTimes = 50;


	// the last two bytes of every command hold its checksum
	public HcpGpioOfSnbc() {
		// The templates are built with zero placeholder bytes. Each command method writes its
		// parameter slot and checksum before sending, so every call overwrites what the previous
		// call to that method left in the shared array.
		szEnableorDisenableLight = new byte[]
			{
			0x1b,0x77,0x03,0x16,0x01,0x01,0x00,0x00
			};

		szEnableorDisenableInfrared = new byte[]
			{
			0x1b,0x77,0x02,0x17,0x01,0x00,0x00
			};
		
		szGetInfraredObjCount = new byte[]
			{
			0x1b,0x77,0x01,0x18,0x00,0x00
			};
		
		
		szOpenOrCloseDropBox = new byte[]
			{
			0x1b,0x77,0x03,0x13,0x01,0x64,0x00,0x00
			};
		
		
		szCourierBox = new byte[]
			{
			0x1b,0x77,0x03,0x14,0x01,0x64,0x00,0x00
			};
		
		
		szQuery = new byte[]
			{
				0x1b,0x77,0x01,0x1a,0x00,0x00
			};
		
		
		szOpenBox = new byte[]
			{
				0x1b,0x77,0x03,0x00,0x01,0x64,0x00,0x00
			};

		
		szQueryBox = new byte[]
			{
				0x1b,0x77,0x04,0x1a,0x00,0x00,0x00,0x00,0x00
			};
		
		szReboot = new byte[]
			{
				0x1b,0x77,0x03,0x17,0x01,0x01,0x00,0x00
			};
		
		szGetTemprature = new byte[]
			{
			0x1b,0x5a,0x00,0x00,0x00
			};
		
		szSetTemprature = new byte[]
			{
				0x1b,0x6a,0x02,0x00,0x00,0x00,0x00
			};
		
		szSetBlock = new byte[]
			{									
				0x1b,0x6b,0x21,
				0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
				0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
				0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
				0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
				0x00,0x00,0x00
			};

		szGetBlock = new byte[]
			{									
				0x1b,0x7a,0x01,0x00,0x00,0x00
			};
		
		
		szGetDeviceVer = new byte[]
			{													
				0x1b,0x5b,0x7e,(byte)0xf4,0x00
			};
	}
	
	private byte[] szEnableorDisenableLight;
	private byte[] szEnableorDisenableInfrared;
	private byte[] szGetInfraredObjCount;
	private byte[] szOpenOrCloseDropBox;
	private byte[] szCourierBox;
	
	private byte[] szQuery;
	
	private byte[] szOpenBox;
	private byte[] szQueryBox;
	
	private byte[] szReboot;
	
	private byte[] szGetTemprature;
	private byte[] szSetTemprature;
	
	private byte[] szSetBlock;
	private byte[] szGetBlock;
	
	private byte[] szGetDeviceVer;
	
	
	/**
	 * Adds the first iLength bytes as unsigned values. Callers store the low byte first and then
	 * the high byte. Example: for szGetInfraredObjCount, 0x1b+0x77+0x01+0x18 = 27+119+1+24 = 171,
	 * so the last two bytes become 0xab, 0x00.
	 */
	private int GetCheckSum(byte[] pszData,int iLength)
	{
		int iCheckSum = 0;
		int iLoop;
		for(iLoop=0;iLoop<iLength;iLoop++){
			iCheckSum += (pszData[iLoop]&0xff);
		}
		return iCheckSum;
	}
	// a reply is complete when it holds pszRst[2] + 5 bytes, or iConstLength bytes if that is not 0
	private int GetProtocolCmd(byte[] pszCmd,byte[] pszRst,int iTimeOut,int iConstLength)
	{
		int iSleepTable = 10;
		long lBegin = 0;
		long lEnd = 0;
		byte[] szRecvCmd = new byte[1024];
		int iLengthTemp = 0;
		int iDataLength = 0;
		

		if(!SendCmd(pszCmd)){
			MyLogFile.WriteLogFile("HcpGpioOfSnbc","GetProtocolCmd SendCmd Error :" + iTimeOut);
			return -2;
		}			

		ShowProtocol(pszCmd,pszCmd.length);
		
		lBegin = System.currentTimeMillis();

		lEnd = lBegin;
		
		while((lEnd - lBegin) < iSleepTable * iTimeOut)
		{		
			iLengthTemp = RecvCmd(szRecvCmd);
			if(iLengthTemp > 0)
			{
				// Chunks are placed one after another at iDataLength, so a reply split across
				// several reads is put back together in order.
				MyStringFormat.CopyArray(szRecvCmd, iLengthTemp, pszRst, iDataLength);
				iDataLength += iLengthTemp;
				if(iDataLength >= 5)
				{
					iLengthTemp = pszRst[2];
					if(iLengthTemp + 5 == iDataLength)
					{
						break;
					}
					else if(iConstLength != 0 && iConstLength == iDataLength)
					{
						break;
					}
				}
			}
			MyStringFormat.uSleep(10);
			lEnd = System.currentTimeMillis();
		}
		// The time is still under the limit only if the loop left through a break. A loop that
		// runs out of time ends at or above the limit and goes to the timeout branch.
		if((lEnd - lBegin) < iSleepTable * iTimeOut)
		{
			MyStringFormat.uSleep(100);
			ShowProtocol(pszRst,iDataLength);
			return iDataLength;
		}
		if((lEnd - lBegin) >= iSleepTable * iTimeOut)
		{
			MyLogFile.WriteLogFile("HcpGpioOfSnbc","GetProtocolCmd(" + iDataLength + ") : TimeOut = " + iTimeOut);
			return -4;
		}
		return 0;
	}
	
	private int GetRst(byte[] pszData)
	{
		// Only the first two reply bytes are checked, so any complete reply beginning "OK" counts
		// as success whatever follows.
		if(pszData[0] == 'O' && pszData[1] == 'K'){
			return 0;
		}
		return -3;
	}
	@Override
		public int OpenorCloseLight(boolean bIsOpen) {
		int iCheckSum;
		int iRst;
		byte []szRst;
		// Writes 0x01 or 0x00 into index 5 before the checksum is computed, so the checksum always
		// covers the current on/off choice.
		szEnableorDisenableLight[5] = (byte)((bIsOpen) ? 0x01 : 0x00);
		
		iCheckSum = GetCheckSum(szEnableorDisenableLight,szEnableorDisenableLight.length - 2);
		szEnableorDisenableLight[szEnableorDisenableLight.length - 2] = (byte)(iCheckSum & 0x00ff);
		szEnableorDisenableLight[szEnableorDisenableLight.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);	
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szEnableorDisenableLight, szRst,iMaxTimes,0);		
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
	}

	@Override
	public int OpenorCloseInfrared(boolean bIsOpen) {
		int iCheckSum;
		int iRst;
		byte []szRst;
		szEnableorDisenableInfrared[4] = (byte)((bIsOpen ) ? 0x01 : 0x00);
		
		iCheckSum = GetCheckSum(szEnableorDisenableInfrared,szEnableorDisenableInfrared.length - 2);
		szEnableorDisenableInfrared[szEnableorDisenableInfrared.length - 2] = (byte)(iCheckSum & 0x00ff);
		szEnableorDisenableInfrared[szEnableorDisenableInfrared.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);	
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szEnableorDisenableInfrared, szRst,iMaxTimes,0);
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
	}

	@Override
	public int GetInfraredCount() {
		int iCheckSum;
		int iRst;
		byte []szRst;
		
		iCheckSum = GetCheckSum(szGetInfraredObjCount,szGetInfraredObjCount.length - 2);
		szGetInfraredObjCount[szGetInfraredObjCount.length - 2] = (byte)(iCheckSum & 0x00ff);
		szGetInfraredObjCount[szGetInfraredObjCount.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
	
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szGetInfraredObjCount, szRst,iMaxTimes,0);
		// Byte 3 is read before the transport result is checked. It is returned only when the
		// reply was OK, and otherwise -6 or -3 is returned.
		int iFlag =  szRst[3] & 0xff;
		MyLogFile.WriteLogFile("HcpOfGpioCtrl","GetInfraredCount :" + iFlag);
		if(iRst <= 0){
			return -6;
		}	
		else 
		{
			return (GetRst(szRst) == 0)  ? iFlag : -3;
		}
		
	}

	@Override
	public int OpenOrCloseDropBox(boolean bIsOpen) {
		int iCheckSum;
		int iRst;
		byte []szRst;
		szOpenOrCloseDropBox[4] = (byte)((bIsOpen ) ? 0x01 : 0x00);
		iCheckSum = GetCheckSum(szOpenOrCloseDropBox,szOpenOrCloseDropBox.length - 2);
		szOpenOrCloseDropBox[szOpenOrCloseDropBox.length - 2] = (byte)(iCheckSum & 0x00ff);
		szOpenOrCloseDropBox[szOpenOrCloseDropBox.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);		
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szOpenOrCloseDropBox, szRst,iMaxTimes,0);		
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
	}

	@Override
	public int OpenCourierBox() {
		int iCheckSum;
		int iRst;
		byte []szRst;
		iCheckSum = GetCheckSum(szCourierBox,szCourierBox.length - 2);
		szCourierBox[szCourierBox.length - 2] = (byte)(iCheckSum & 0x00ff);
		szCourierBox[szCourierBox.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szCourierBox, szRst,iMaxTimes,0);
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
		
	}
	
	public int QueryStatus()
	{
		int iCheckSum;
		int iRst;
		byte []szRst;
		iCheckSum = GetCheckSum(szQuery,szQuery.length - 2);
		szQuery[szQuery.length - 2] = (byte)(iCheckSum & 0x00ff);
		szQuery[szQuery.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szQuery, szRst,iMaxTimes,0);
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			// On success returns the unsigned status byte (0..255), which isOpenCtrlBox,
			// isOpenDropBox, isOpenCourierBox and isFullCourierBox each split into one bit. A
			// negative result means failure.
			return (GetRst(szRst) == 0 )? szRst[3] & 0xff : -3;
		}
	}
	@Override
	public boolean isOpenCtrlBox() {
		int iRst;
		iRst = QueryStatus();
		int iFlag = 0;
		// Bit 2 of the status byte. Example: status 0x09 gives 0 here, so this reports the control
		// box as open.
		iFlag = (iRst & 0x04) >> 2;
		MyLogFile.WriteLogFile("HcpOfGpioCtrl","isOpenCtrlBox :" + iFlag);
		// Failures return false; a status of 0 is every door open.
		if(iRst < 0){
			return false;
		}	
		return  (iFlag == 0x00) ? true : false;
		
	}

	@Override
	public boolean isOpenDropBox() {
		int iRst;
		iRst = QueryStatus();
		int iFlag = 0;
		// Bit 1 is read as open when it is clear, the same way as bit 2 in isOpenCtrlBox.
		iFlag = (iRst & 0x02) >> 1;
		MyLogFile.WriteLogFile("HcpOfGpioCtrl","isOpenDropBox :" + iFlag);
		if(iRst < 0){
			return false;
		}	
		return  ((iFlag) == 0) ? true : false;
	}

	@Override
	public boolean isOpenCourierBox() {
		int iRst;
		iRst = QueryStatus();
		int iFlag = 0;
		// Bit 0 is read the other way round: a set bit means open. A status of 0 or a failure both
		// return false.
		iFlag = (iRst & 0x01);
		MyLogFile.WriteLogFile("HcpOfGpioCtrl","isOpenCourierBox :" + iFlag);
		if(iRst <= 0){
			return false;
		}	
		return  (iFlag == 0x01) ? true : false;
	}

	@Override
	public boolean isFullCourierBox() {
		int iRst;
		iRst = QueryStatus();
		int iFlag = 0;
		// Bit 3 set means full. Example: status 0x09 gives (0x09 & 0x08) >> 3 = 1, so this returns
		// true.
		iFlag = ((iRst & 0x08) >> 3);
		MyLogFile.WriteLogFile("HcpOfGpioCtrl","isFullCourierBox :" + iFlag);
		if(iRst <= 0){
			return false;
		}	
		return  (iFlag == 1) ? true : false;
	}

	@Override
	public int OpenBox(int iBoxId) {
		int iCheckSum;
		int iRst;
		byte []szRst;
		// Only the low 8 bits of the id are sent, so 261 and 5 both give 0x05. With box 5 the
		// checksum is 27+119+3+5+1+100 = 255, stored as 0xff, 0x00.
		szOpenBox[3] = (byte)(iBoxId & 0xff);
		iCheckSum = GetCheckSum(szOpenBox,szOpenBox.length - 2);
		szOpenBox[szOpenBox.length - 2] = (byte)(iCheckSum & 0x00ff);
		szOpenBox[szOpenBox.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szOpenBox, szRst,iMaxTimes,0);
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
		
	}

	@Override
	public int QueryBox() {
		int iCheckSum;
		int iRst;
		byte []szRst;
		iCheckSum = GetCheckSum(szQueryBox,szQueryBox.length - 2);
		szQueryBox[szQueryBox.length - 2] = (byte)(iCheckSum & 0x00ff);
		szQueryBox[szQueryBox.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szQueryBox, szRst,iMaxTimes,0);
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			// Returns the unsigned byte 3 of the reply, the same position QueryStatus reads, but
			// for a different command.
			return (GetRst(szRst) == 0) ? szRst[3] & 0xff : -3;
		}
	}

	@Override
	public int Reboot() {
		int iCheckSum;
		int iRst;
		byte []szRst;
		iCheckSum = GetCheckSum(szReboot,szReboot.length - 2);
		szReboot[szReboot.length - 2] = (byte)(iCheckSum & 0x00ff);
		szReboot[szReboot.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szReboot, szRst,iMaxTimes,0);		
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
	}

	@Override
	public int GetTemprature(char[] pRst) {
		int iCheckSum;
		int iRst;
		byte []szRstCmd;
		
		float fCurrentTemprature  = 0.0f;
		float fMaxTemprature  = 0.0f;
		iCheckSum = GetCheckSum(szGetTemprature,szGetTemprature.length - 2);
		szGetTemprature[szGetTemprature.length - 2] = (byte)(iCheckSum & 0x00ff);
		szGetTemprature[szGetTemprature.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRstCmd = new byte[1024];
		iRst = GetProtocolCmd(szGetTemprature, szRstCmd,iMaxTimes,0);
		iRst = (iRst <= 0) ? -6 : GetRst(szRstCmd);
		if(iRst == 0){
			// 16-bit values in 1/16 degree steps, negative when the top nibble is 0xf
			fCurrentTemprature = (szRstCmd[5] & 0xf0) != 0xf0 ?  (((szRstCmd[5] & 0xff) << 8 | (szRstCmd[6] & 0xff)) - 0) / 16.0f : (((szRstCmd[5] & 0xff) << 8 | (szRstCmd[6] & 0xff)) - 65536) / 16.0f;
			fMaxTemprature = (szRstCmd[3] & 0xf0) != 0xf0 ? (((szRstCmd[3] & 0xff) << 8 | (szRstCmd[4] & 0xff)) - 0) / 16.0f : (((szRstCmd[3] & 0xff) << 8 | (szRstCmd[4] & 0xff))  - 65536) / 16.0f;
			// The string looks like "25.0/40.0" (current value first). It is copied one char at a
			// time with no terminator, so pRst must hold at least as many chars as the string.
			String strRst = fCurrentTemprature+"/"+fMaxTemprature;
			for(int iLoop = 0;iLoop < strRst.length();iLoop ++){				
				pRst[iLoop] = strRst.charAt(iLoop);
			}
		}
		else
		{
			return iRst;
		}
		return iRst;
	}

	@Override
	public int SetBlock(int iBlockId, byte[] pRst) {
		int iCheckSum;
		int iRst;
		byte []szRst;																													
		// The 38-byte frame holds the id at index 3, the 32 caller bytes at indices 4..35 and the
		// checksum at 36..37, so pRst needs at least 32 bytes.
		szSetBlock[3] = (byte)(iBlockId);
		MyStringFormat.memcpy(szSetBlock, 4, pRst, 0, 32);
		////pRst holds 32 bytes
		iCheckSum = GetCheckSum(szSetBlock,szSetBlock.length - 2);
		szSetBlock[szSetBlock.length - 2] = (byte)(iCheckSum & 0x00ff);
		szSetBlock[szSetBlock.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szSetBlock, szRst,iMaxTimes,0);		
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
	}

	@Override
	public int GetBlock(int iBlockId, byte[] pRst) {
		int iCheckSum;
		int iRst;
		byte []szRst;
		szGetBlock[3] = (byte)iBlockId;
		iCheckSum = GetCheckSum(szGetBlock,szGetBlock.length - 2);
		szGetBlock[szGetBlock.length - 2] = (byte)(iCheckSum & 0x00ff);
		szGetBlock[szGetBlock.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szGetBlock, szRst,iMaxTimes,0);		
		iRst = (iRst <= 0) ? -6 : GetRst(szRst);
		if(iRst == 0){
			// The 32 data bytes are taken from reply offset 3 onward. They are copied only when
			// the reply was OK, so pRst is left unchanged on failure.
			MyStringFormat.memcpy(pRst,0, szRst, 3, 32);
		}
		return iRst;
	}

	@Override
	public int SetTemprature(int TempratureValues) {
		int iCheckSum;
		int iRst;
		byte bTemp_1 = 0;
		byte bTemp_2 = 0;
		byte []szRst;
		// Encodes whole degrees as a 16-bit value in 1/16 degree steps. Example: -5 becomes 65536
		// - 80 = 0xffb0, and 25 becomes 400 = 0x0190.
		if(TempratureValues < 0){
			TempratureValues = 65536 + (TempratureValues * 16);
		}
		else
		{
			TempratureValues <<= 4;
		}
		bTemp_1 = (byte)(TempratureValues & 0xff);
		bTemp_2 = (byte)((TempratureValues & 0xff00) >> 8);
		// The value goes in high byte first, at index 3 and then index 4, unlike the checksum,
		// which is stored low byte first.
		szSetTemprature[3] = bTemp_2;
		szSetTemprature[4] = bTemp_1;
		iCheckSum = GetCheckSum(szSetTemprature,szSetTemprature.length - 2);
		szSetTemprature[szSetTemprature.length - 2] = (byte)(iCheckSum & 0x00ff);
		szSetTemprature[szSetTemprature.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szSetTemprature, szRst,iMaxTimes,0);		
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
	}
	/**
	 * Sends the same status query as QueryStatus but returns only whether the reply was OK (0), or
	 * -6/-3. The status byte is ignored.
	 */
	public int IsConnectCabinet()
	{
		int iCheckSum;
		int iRst;
		byte []szRst;
		iCheckSum = GetCheckSum(szQuery,szQuery.length - 2);
		szQuery[szQuery.length - 2] = (byte)(iCheckSum & 0x00ff);
		szQuery[szQuery.length - 1] = (byte)((iCheckSum & 0xff00) >> 8);
		szRst = new byte[1024];
		iRst = GetProtocolCmd(szQuery, szRst,iMaxTimes,0);
		if(iRst <= 0){
			return -6;
		}	
		else
		{
			return GetRst(szRst);
		}
	}
	@Override
	public int GetDeviceStatus() {
		// Returns 0 without sending anything to the device.
		return 0;
	}

	@Override
	public int FormatDevice() {
		return 0;
	}

	@Override
	public int SetCurrentWorkModeToBoot() {
		return 0;
	}

	@Override
	public int SendPackForUpdate(int iCurrentPack, int iTotalPack, byte[] szData,
			int iDataLength) {
		// The caller's bytes are sent exactly as given, with no checksum added and no reply read.
		// The result is 0 if SendCmd succeeds and -6 otherwise.
		byte[] szCmd = new byte[iDataLength];
		MyStringFormat.memcpy(szCmd, 0, szData, 0, iDataLength);

		return (SendCmd(szCmd)) ? 0 : -6;
	}

	@Override
	public int GetHardWareVersion(byte[] pRst) {
		
		byte[] szRst;
		int iRst;
		szRst = new byte[1024];
		
		// The version command's bytes are fixed and no checksum is computed for it. The last
		// argument of 10 also lets the reply end as soon as exactly 10 bytes have arrived.
		iRst = GetProtocolCmd(this.szGetDeviceVer, szRst,iMaxTimes,10);
		
		// A positive count copies that many reply bytes into pRst. The error codes -2 and -4 copy
		// nothing and make the method return -6.
		if(iRst >= 0)
			MyStringFormat.memcpy(pRst, 0, szRst, 0, iRst);
		return iRst <= 0 ? -6 : 0;
	}
}
