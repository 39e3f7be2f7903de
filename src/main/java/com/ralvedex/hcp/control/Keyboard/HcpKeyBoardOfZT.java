/*
 * Drives a keyboard device over a serial port, passing open, close, send and receive to one
 * MySerialPort that SetParam configures before OpenDevice opens it. Each control command goes
 * through TransactCmd, which fills an XOR checksum, converts the bytes with
 * MyStringFormat.BcdToString and wraps them in 0x02 and 0x03 bytes. GetProtocolCmd then sends that
 * frame and polls for a reply frame. StartInput, StopInput and FormatDevice check one byte of the
 * decoded reply, GetDeviceStatus stores a version string that the base class returns, and
 * GetKeyPressValues reads raw bytes with no framing.
 */
package com.ralvedex.hcp.control.Keyboard;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

public class HcpKeyBoardOfZT extends HcpOfKeyboardCtrl {
	
	/**
	 * The single serial link; command transactions and key-press reads all read from it, so they
	 * share whatever bytes it delivers.
	 */
	protected MySerialPort mSerialPort=new MySerialPort();
	@Override
	public int SetParam(String strDevPath, int iParam) {
		
		return mSerialPort.SetParam(strDevPath, iParam);
	}
	
	@Override
	public int OpenDevice() {
		return mSerialPort.OpenSerialPort();
	}
	

	@Override
	public int CloseDevice() {
		
		return mSerialPort.CloseSerialPort();
		
	}

	protected boolean SendCmd(byte[] szCmd) {
		
		return mSerialPort.SendCmd(szCmd);
	}

	protected int RecvCmd(byte[] szCmd) {
		
		return mSerialPort.RecvCmd(szCmd);
	}

	 /**
	  * GetProtocolCmd keeps polling while elapsed milliseconds are below iTimeOut*10, so 200 gives
	  * 2000 ms.
	  */
	 private final int iDefaultTimeOut=200;//around 2s
	 private final byte bProtocolHead=0x02;//start
	 private final byte bProtocolTail=0x03;//end

	 /**
	  * XORs the first iLength bytes; for 0x02,0x45,0x00 this gives 0x02^0x45^0x00 = 0x47.
	  */
	 private byte GetCheckSum(byte[] pszData,int iLength){
		 int  iRst=0;
		 for (int iLoop = 0; iLoop < iLength; iLoop++) {
				iRst ^= (pszData[iLoop])&0xff;
			}
		 return (byte)(iRst&0xff);
	 }

	 /**
	  * Returns the length of the first complete reply frame copied into pszRst, -2 if sending
	  * fails, or -4 when no complete frame arrives in time.
	  */
	 private int  GetProtocolCmd(byte[] pszCmd,byte[] pszRst,int iTimeOut){

			int  iRstLength=0;
			if (!SendCmd(pszCmd)) {
					MyLogFile.WriteLogFile("HcpKeyBoardOfZT", "GetProtocolCmd SendCmd Error :"+ iTimeOut);
					return -2;
				}
			ShowProtocol(pszCmd, pszCmd.length);
			int iSleepTable=10; 
			long lBegin=System.currentTimeMillis();
			long lEnd=lBegin;
			byte[] szRecvCmd=new byte[1024];
			byte[] szRstCmd=new byte[1024];
			boolean bIsGetHead=false;
			int iDataLength=0;
			int iRecvLength=0;
			// Waits 10 ms after sending before the first read.
			MyStringFormat.uSleep(iSleepTable);
			while(((lEnd-lBegin)<iTimeOut*iSleepTable)){
					//recv data;
					 iRecvLength=RecvCmd(szRecvCmd);
					if (iRecvLength>0) {
							// Until a head byte is seen, each read is scanned for 0x02 and only
							// the bytes from it onward are kept; a read with no head is dropped,
							// and later reads are appended after the kept bytes.
							if (!bIsGetHead) {
									int iLoop=0;
									for (iLoop = 0; iLoop < iRecvLength; iLoop++) {
											bIsGetHead=(szRecvCmd[iLoop]==bProtocolHead);
										if (bIsGetHead) {
											break;
										}
										
									}
									if (bIsGetHead) {
											MyStringFormat.memcpy(szRstCmd, 0, szRecvCmd, iLoop, iRecvLength-iLoop);
											iDataLength+=iRecvLength-iLoop;
										
									}
									
								}else{
									MyStringFormat.CopyArray(szRecvCmd, iRecvLength, szRstCmd, iDataLength);
									iDataLength+=iRecvLength;
								}
							// Bytes 1 and 2, each minus 0x30, form a high and low nibble; '0','5'
							// give 5, so the frame counts as complete once 5*2+3 = 13 bytes are
							// buffered, and only those 13 are copied out.
							if (iDataLength>=3) {//indicate the length byte;
								byte bHigh=(byte)(szRstCmd[1]-0x30);
								byte bLow=(byte)(szRstCmd[2]-0x30);
								byte bDataLength=(byte)((bHigh<<4)|bLow);
								if ((bDataLength*2+3)<=iDataLength) {
									ShowProtocol(szRstCmd, iDataLength);
									MyStringFormat.memcpy(pszRst, 0, szRstCmd, 0, bDataLength*2+3);
									long lCurrentTimes=System.currentTimeMillis();
									MyLogFile.WriteLogFile("HcpKeyBoardOfZT", "DataLength:"+(bDataLength*2+3)+" GetProtocolCmd Times:"+(lCurrentTimes-lBegin)+"ms");
									
									return (bDataLength*2+3);//get one record and return;
								}
								
							}
							
					}
						// Waits 30 ms between reads; the elapsed time is refreshed only here,
						// after a read that did not complete a frame.
						MyStringFormat.uSleep(3*iSleepTable);
					 lEnd=System.currentTimeMillis();
				}
			
			if ((lEnd-lBegin)>=iSleepTable*iTimeOut) {
					MyLogFile.WriteLogFile("HcpKeyBoardOfZT", "GetProtocolCmd : TimeOut = "+iTimeOut+" iDataLength:"+iDataLength);
					ShowProtocol(szRstCmd, iDataLength);
					return -4;
				
			}
			
			return   iRstLength;
		}

	

	/**
	 * szParam needs at least one byte, and its last byte is overwritten with the checksum of the
	 * others, so the caller's array changes. A reply's bytes after its head are converted back
	 * with StringToBcd and written after a 0x02 in pszRst. That count plus one is returned, or
	 * GetProtocolCmd's negative code.
	 */
	public int TransactCmd(byte[] szParam, byte[] pszRst){

			szParam[szParam.length -1]=GetCheckSum(szParam, szParam.length-1);
		
			char [] szTempParam=new char [szParam.length*2+1];
			int iStringLength = MyStringFormat.BcdToString(szParam, szParam.length, szTempParam);
			// Room for the head, two characters per parameter byte and the tail.
			byte[] szCmd=new byte[2+szParam.length*2];
			MyStringFormat.memcpy(szCmd, 1, szTempParam, 0, iStringLength);
			szCmd[0]=bProtocolHead;
			szCmd[szCmd.length-1]=bProtocolTail;
	
			byte[] szData = new byte[1024];
			int iRst = GetProtocolCmd(szCmd, szData, iDefaultTimeOut);
			if(iRst>0){
				byte[] szTemp = new byte[1024];
				MyStringFormat.memcpy(szTemp, 0, szData, 1, iRst - 1);
				byte[] szDataString = new byte[1024];
				int iLength = MyStringFormat.StringToBcd(szTemp, iRst-1, szDataString);
				pszRst[0] = bProtocolHead;
				MyStringFormat.memcpy(pszRst, 1, szDataString, 0, iLength);
				iRst = iLength+1;
			
				ShowProtocol(pszRst, iRst);
			}
			return iRst;
	}

	/**
	 * One read of up to 256 bytes, copied unchanged into pszRst; returns 0 when the read gives
	 * zero or a negative count.
	 */
	@Override
	public int GetKeyPressValues(byte[] pszRst) {
		byte[] szCmd=new byte[256];
		
		int iLength=RecvCmd(szCmd);
		if (iLength>0) {
			MyStringFormat.memcpy(pszRst, 0, szCmd, 0, iLength);
			return iLength;
		}
		return 0;
	}
	@Override
	public int StartInput() {
			// The last byte is the checksum slot. The result is 0 only when byte 2 of the decoded
			// reply is 0x04, otherwise -6; StopInput and FormatDevice use the same rule.
			byte[] szParam={bProtocolHead,0x45,0x03,0x00};
			byte [] szData=new byte[1024];
			int  iRst=TransactCmd(szParam, szData);
			if (iRst>0) {
				iRst=(szData[2]==0x04)?0:-6;
			}
					return iRst;	
	}
	@Override
	public int StopInput() {
		//STOP : 02 45 00 47 03
		//RST : 04 45 00 41 03
			byte[] szParam={bProtocolHead,0x45,0x00,0x00};
			byte [] szData=new byte[1024];
			int  iRst=TransactCmd(szParam, szData);
			if (iRst>0) {
				iRst=(szData[2]==0x04)?0:-6;
		}
		return iRst;
    }

	@Override
	public int FormatDevice() {
		
			byte[] szParam={bProtocolHead,0x44,0x41,0x00};
			byte [] szData=new byte[1024];
			int  iRst=TransactCmd(szParam, szData);
			if(iRst>0)
			{
				iRst=(szData[2]==0x04)?0:-6;
			}
			return iRst;
		
	}

	@Override
	public int GetDeviceStatus() {
	
			// The last byte is the checksum slot that TransactCmd fills.
			byte[] szParam = {0x01,0x30,0x00};
			byte[] szData = new byte[1024];
			int  iRst = TransactCmd(szParam, szData);
			if (iRst > 0) {
				iRst = 0;
				char[] szVersion = new char[1024];
				// The 16 bytes from offset 3 of the decoded reply, trimmed, become the version
				// text; no other method here sets strHardWareVersion.
				MyStringFormat.memcpy(szVersion, 0, szData, 3, 16);
				strHardWareVersion = String.valueOf(szVersion).trim();
			} 
			
			return iRst;
	}

}
