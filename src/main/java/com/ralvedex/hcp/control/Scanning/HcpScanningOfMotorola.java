/*
 * Driver for a scanner that uses a length-prefixed packet protocol: the first byte of each packet
 * plus 2 gives its total byte count. IsScanOk accepts the accumulated data only when its length
 * equals that count exactly, strips the framing and beeps. GetDeviceStatus applies the same length
 * rule to the version reply. InitDevice sends nothing.
 */
package com.ralvedex.hcp.control.Scanning;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/*******************************************************************************
 * Class: HcpScanningOfMotorola
 * Description: 
 *       	摩托罗拉扫描设备
 *******************************************************************************/
public class HcpScanningOfMotorola extends HcpOfScanningCtrl
{
	private byte[] m_szGetVersion = {0x4,(byte)0xa3,0x4,0,(byte)0xff,0x55};
	private ToneGenerator mTg = null;
	
	public HcpScanningOfMotorola() {
		m_szBeginScan = new byte[6];
		m_szBeginScan[0] = 0x04;
		m_szBeginScan[1] = (byte)0xe4;
		m_szBeginScan[2] = 0x04;
		m_szBeginScan[3] = 0x00;
		m_szBeginScan[4] = (byte)0xff;
		m_szBeginScan[5] = 0x14;

		m_szEndScan = new byte[6];
		m_szEndScan[0] = 0x04;
		m_szEndScan[1] = (byte)0xe5;
		m_szEndScan[2] = 0x04;
		m_szEndScan[3] = 0x00;
		m_szEndScan[4] = (byte)0xff;
		m_szEndScan[5] = 0x13;
		
		mTg = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
	}
	
	@Override
	public int InitDevice()
	{
		return 0;
	}

	/**
	 * Returns -2 if the query cannot be sent, 0 once a full packet arrives within 3 s, and -6
	 * otherwise.
	 */
	public int GetDeviceStatus()
	{
        int iRst = -6;
		if(!SendCmd(m_szGetVersion))
			return -2;

        long lBegin=System.currentTimeMillis();
        long lEnd=lBegin;
        byte []szRecvCmd=new byte[1024];
		byte []szVersion=new byte[1024];
		int 	iRecvLength=0;
		int 	iVerLength=0;
		while(lEnd-lBegin<3000)
		{
			iRecvLength=RecvCmd(szRecvCmd);
			if(iRecvLength>0)
			{
				MyStringFormat.memcpy(szVersion, iVerLength, szRecvCmd, 0, iRecvLength);
				iVerLength+=iRecvLength;
			}
			// Example: szVersion[0] = 12 means 14 bytes in all, and the version is the 8 bytes
			// from offset 4, dropping 4 leading and 2 trailing bytes. iVerLength only grows, so
			// once it passes the count it never matches and the loop runs until the 3 s limit.
			if(iVerLength>=0&&iVerLength==(szVersion[0]+2))
			{
				char []szRst=new char[1024];
				MyStringFormat.BcdToString(szVersion, iVerLength, szRst);
				strVersionInFo=new String(szVersion,4,iVerLength-6);
				iRst=0;
				break;
			}
			MyStringFormat.uSleep(100);
			lEnd=System.currentTimeMillis();
		}
		
		return iRst;
	}

	public boolean IsScanOk(byte[] pszRes, int iDataLength, char[] pDes)
	{
		if(iDataLength<=0)
			return false;
		
		// ReadCode appends chunks, so a match needs exactly one whole packet and nothing else
		// received since the scan began.
		int iCmdLength = pszRes[0];
		if((iCmdLength+2)==iDataLength)
		{
			// Example: a first byte of 10 means a 12-byte packet, and decoding is called with
			// offset 5 and 12 - 7 = 5.
			String strRes=MyStringFormat.AsciiToGbk(pszRes, 5, iDataLength-7);
			MyLogFile.WriteLogFile("HcpScanningOfMotorola", strRes);
			for(int iLoop=0;iLoop<strRes.length();iLoop++)
			{
				// pDes must be at least as long as the decoded text, or the copy throws
				// ArrayIndexOutOfBoundsException.
				pDes[iLoop] = strRes.charAt(iLoop);
			}
			if (mTg != null) {
				// The 200 ms beep runs on the calling thread before ReadCode sees the success.
				mTg.startTone(ToneGenerator.TONE_CDMA_NETWORK_CALLWAITING);
				MyStringFormat.uSleep(200);
				mTg.stopTone();
			}
			return true;
		}
		
		return false;
	}

	protected void finalize()
	{
		if (mTg != null)
			mTg.release();
	}
	
	@Override
	public int FormatDevice()
	{
		return 0;
	}
	private String  strVersionInFo="";
	@Override
	public String GetHardWareVersionInFo()
	{
		return strVersionInFo;
	}
}
