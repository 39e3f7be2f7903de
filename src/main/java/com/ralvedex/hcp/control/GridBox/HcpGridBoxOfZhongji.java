/*
 * Builds fixed-size command frames for a grid-box cabinet controller, sends them over the serial
 * port inherited from HcpOfGridBoxCtrl and reads back one framed reply. Each command puts the
 * cabinet and box numbers into a template and then fills three derived bytes in a set order: the
 * getEncryptData byte, then getCheckSum over a span that includes it, then getFrameSum over
 * everything before the last byte. GetProtocolCmd does the exchange, and the caller reads its
 * status from reply byte 5.
 */
package com.ralvedex.hcp.control.GridBox;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

public class HcpGridBoxOfZhongji extends HcpOfGridBoxCtrl
{
	private final byte bProtocolHead = 0x02;
	private final byte bProtocolTail = 0x03;
	/**
	 * Used twice: as GetProtocolCmd's timeout count, giving 100 × 10 ms = 1000 ms, and as the 100
	 * ms pause after a good reply.
	 */
	private final int iDefaultTimes = 100;
	/**
	 * Each step adds the next signed byte to the running value, shifts left by the step index and
	 * keeps the low 8 bits; for bytes 1, 2 it gives 1, then (2+1)<<1 = 6.
	 */
	private byte getEncryptData(byte[] szData,int iBeginPos,int iLength)
	{
		int iRst = 0;
		for(int iLoop = 0;iLoop < iLength;iLoop++)
		{
			iRst = (szData[iBeginPos + iLoop] + iRst) << iLoop & 0xFF;
		}
		return (byte)(iRst&0xFF);
	}
	/**
	 * Sums the bytes as signed values; the low 8 bits match an unsigned sum.
	 */
	private byte getCheckSum(byte[] szData,int iBeginPos,int iLength)
	{
		int iRst = 0;
		for(int iLoop = 0;iLoop < iLength;iLoop++)
		{
			iRst += szData[iBeginPos + iLoop];
		}
		return (byte)(iRst & 0xFF);
	}
	/**
	 * XOR of every byte in the span; the callers pass the whole frame except the last byte, which
	 * then receives the result.
	 */
	private byte getFrameSum(byte[] szData,int iBeginPos,int iLength)
	{
		int iRst = 0;
		for(int iLoop = 0;iLoop < iLength;iLoop++)
		{
			iRst ^= szData[iBeginPos + iLoop];
		}
		return (byte)(iRst & 0xFF);
	}
	/**
	 * Returns -2 when the send fails, -4 on timeout, otherwise the full reply length copied into
	 * pszRst.
	 */
	private int GetProtocolCmd(byte[] pszCmd,byte[] pszRst,int iTimeOut)
    {
	   if(!SendCmd(pszCmd))
       {
	      MyLogFile.WriteLogFile("HcpGridBoxOfZhongji", "GetProtocolCmd SendCmd Error :" + iTimeOut);
          return -2;
       }
	   ShowProtocol(pszCmd,pszCmd.length);
       int iSleepTable = 10;
       long lBegin = System.currentTimeMillis();
       long lEnd = lBegin;
       byte[] szRecvCmd = new byte[1024];
       byte[] szRstCmd = new byte[1024];
       boolean bIsGetHead = false;
       int iDataLength = 0;
       int iRecvLength = 0;
       MyStringFormat.uSleep(iSleepTable);
       // The limit is iTimeOut × 10 ms and each pass sleeps 30 ms, so the 1000 ms default allows
       // about 33 passes.
       while((lEnd - lBegin) < (iSleepTable * iTimeOut))
       {
          iRecvLength = RecvCmd(szRecvCmd);
          if(iRecvLength > 0)
          {
              // Until a head byte has been seen, a chunk without bProtocolHead is dropped whole,
              // and in the chunk that has one, the bytes before it are dropped.
              if(!bIsGetHead)
              {
            	  int iLoop = 0;
                  for(iLoop = 0;iLoop < iRecvLength;iLoop++)
                  {
                	  bIsGetHead = (szRecvCmd[iLoop] == bProtocolHead);
                	  if(bIsGetHead)
                	  {
                		  break;
                	  }
                  }
                  if(bIsGetHead)
                  {
                	  MyStringFormat.memcpy(szRstCmd,0,szRecvCmd,iLoop,iRecvLength - iLoop);
                      iDataLength += (iRecvLength - iLoop);
                  }
              }
              else
              {
                  MyStringFormat.CopyArray(szRecvCmd, iRecvLength, szRstCmd, iDataLength);
                  iDataLength += iRecvLength;
              }
              if(iDataLength >= 2)
              {
                  byte bDataLength = szRstCmd[1];
                  // Byte 1 counts the frame minus 4, so a reply with byte 1 = 6 is complete once
                  // 10 bytes have arrived; any bytes beyond that are ignored.
                  if(bDataLength + 4 <= iDataLength)
                  {
					  ShowProtocol(szRstCmd, iDataLength);
						  MyStringFormat.memcpy(pszRst, 0, szRstCmd, 0, bDataLength + 4);
                      long lCurrentTimes = System.currentTimeMillis();
					  MyLogFile.WriteLogFile("HcpGridBoxOfZhongji", "GetProtocolCmd Times:" + (lCurrentTimes - lBegin) + "ms");
						  MyStringFormat.uSleep(iDefaultTimes);
                      return bDataLength + 4;
                  }
              }
          }
          MyStringFormat.uSleep(iSleepTable * 3);
          lEnd = System.currentTimeMillis();
       }
	   if((lEnd - lBegin) >= (iSleepTable * iTimeOut))
       {
		  MyLogFile.WriteLogFile("HcpGridBoxOfZhongji", "GetProtocolCmd : TimeOut = " + iTimeOut + " iDataLength:" + iDataLength);
		  MyLogFile.WriteRunErrorLog("HcpGridBoxOfZhongji", "GetProtocolCmd : TimeOut = " + iTimeOut + " iDataLength:" + iDataLength);
		  ShowProtocol(szRstCmd, iDataLength);
		  return -4;
       }
	   return 0;
    }
	@Override
	public int IsConnectCabinet(int iCabinet)
	{
		// Ten-byte template whose byte 1 (6) is the length minus 4; the cabinet number goes into
		// bytes 3 and 4.
		byte[] szCmd = new byte[]{bProtocolHead,0x06,0x00,0x01,0x01,0x00,0x00,0x00,bProtocolTail,0x00};
		szCmd[3] = (byte)(iCabinet & 0xFF);
		szCmd[4] = (byte)(iCabinet & 0xFF);
		// For ten bytes this writes byte 4 from byte 3 alone, so it keeps the cabinet number; the
		// checksum then covers bytes 3–6 into byte 7, and the XOR covers bytes 0–8 into byte 9.
		szCmd[szCmd.length - 6] = getEncryptData(szCmd,3,szCmd.length - 9);
		szCmd[szCmd.length-3] = getCheckSum(szCmd,3,szCmd.length - 6);
		szCmd[szCmd.length - 1] = getFrameSum(szCmd,0,szCmd.length - 1);
		byte[] szRst = new byte[1024];
		int iRst = GetProtocolCmd(szCmd,szRst,iDefaultTimes);
		if(iRst <= 0)
			return -6;
		// A nonzero status byte and a failed exchange are both reported as -6.
		if((szRst[5] & 0xFF) == 0)
			return 0;
		return -6;
	}

	@Override
	public int IsOpenBox(int iCabinet, int iBox)
	{
		// In this eleven-byte frame the derived bytes go to index 5 (from bytes 3–4), 8 (sum of
		// bytes 3–7) and 10 (XOR of bytes 0–9).
		byte[] szCmd = new byte[]{bProtocolHead,0x07,0x10,0x01,0x01,0x00,0x00,0x00,0x00,bProtocolTail,0x00};
		szCmd[3] = (byte)(iCabinet & 0xFF);
		szCmd[4] = (byte)(iBox & 0xFF);
		szCmd[szCmd.length - 6] = getEncryptData(szCmd,3,szCmd.length - 9);
		szCmd[szCmd.length-3] = getCheckSum(szCmd,3,szCmd.length - 6);
		szCmd[szCmd.length - 1] = getFrameSum(szCmd,0,szCmd.length - 1);
		byte[] szRst = new byte[1024];
		int iRst = GetProtocolCmd(szCmd,szRst,iDefaultTimes);
		if(iRst <= 0)
			return -6;
		return szRst[5] & 0xFF;
	}

	@Override
	public int OpenBox(int iCabinet, int iBox)
	{
		// In this thirteen-byte frame the derived bytes go to index 7 (from bytes 3–6), 10 (sum of
		// bytes 3–9) and 12 (XOR of bytes 0–11).
		byte[] szCmd = new byte[]{bProtocolHead,0x09,0x40,0x01,0x01,0x00,0x00,0x00,0x00,0x00,0x00,bProtocolTail,0x00};
		szCmd[3] = (byte)(iCabinet & 0xFF);
		szCmd[4] = (byte)(iBox & 0xFF);
		szCmd[szCmd.length - 6] = getEncryptData(szCmd,3,szCmd.length - 9);
		szCmd[szCmd.length-3] = getCheckSum(szCmd,3,szCmd.length - 6);
		szCmd[szCmd.length - 1] = getFrameSum(szCmd,0,szCmd.length - 1);
		byte[] szRst = new byte[1024];
		int iRst = GetProtocolCmd(szCmd,szRst,iDefaultTimes);
		if(iRst <= 0)
			return -6;
		return szRst[5] & 0xFF;
	}

	/**
	 * Sends nothing and always reports success; GetDeviceStatus does the same.
	 */
	@Override
	public int FormatDevice()
	{
		return 0;
	}
	@Override
	public int GetDeviceStatus()
	{
		return 0;
	}

}
