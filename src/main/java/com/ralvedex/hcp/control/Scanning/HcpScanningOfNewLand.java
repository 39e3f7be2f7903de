/*
 * Driver for a scanner that uses two-byte escape sequences for begin and end, an ASCII text
 * command for setup, and a framed protocol for the version query. GetDeviceStatus goes through
 * GetProtocolCmd, which sends a command and collects the reply until the length given in its
 * header is reached. It then keeps the payload as the version that GetHardWareVersionInFo returns.
 */
package com.ralvedex.hcp.control.Scanning;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

/*******************************************************************************
 * Class: HcpScanningOfNewLand
 * Description: 
 *       	新大陆扫描设备
 *******************************************************************************/
public class HcpScanningOfNewLand extends HcpOfScanningCtrl
{
	private String strInitCommand = "NLS0313000=200000;";
	private byte[] m_szInitDevice = null;

    private String  strVersionInFo="";
    private byte [] m_szGetVersion = {0x7E,0x00,0x00,0x02,0x33,0x47,(byte)0x89};
    private final byte bAck=0x06;
    private final byte bNak=0x15;
	private ToneGenerator mTg = null;
    
	public HcpScanningOfNewLand() {
		m_szBeginScan = new byte[2];
		m_szBeginScan[0] = 0x1B;
		m_szBeginScan[1] = 0x31;

		m_szEndScan = new byte[2];
		m_szEndScan[0] = 0x1B;
		m_szEndScan[1] = 0x30;

		// getBytes() uses the platform default charset; the command text is plain ASCII.
		m_szInitDevice = strInitCommand.getBytes();
		
		mTg = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
	}

	/**
	 * Returns 0 once a framed reply arrives within 3 s. It returns -6 on a send failure, a timeout
	 * or a zero result, because only a positive length counts.
	 */
	public int GetDeviceStatus()
	{
        int iRst = -6;

        int iVerLength=0;
        byte []szVersion=new byte[1024];

        if((iVerLength=GetProtocolCmd(m_szGetVersion, szVersion, 3000, 0))>0)
        {
            // Keeps the bytes from offset 8 and drops the last one: a 15-byte reply gives a 6-byte
            // version.
            strVersionInFo=new String(szVersion,8,iVerLength-9);
            iRst=0;
        }
		
		return iRst;
	}

	public boolean IsScanOk(byte[] pszRes, int iDataLength, char[] pDes)
	{
		if(iDataLength<=0)
			return false;
		
		return false;
	}
	
	protected void finalize()
	{
		if (mTg != null)
			mTg.release();
	}
	
	@Override
	public int InitDevice()
	{
		// The send result is ignored; after a 100 ms pause the method returns 0.
		SendCmd(m_szInitDevice);
		MyStringFormat.uSleep(100);
		return 0;
	}

	@Override
	public int FormatDevice()
	{
		return 0;
	}
	@Override
	public String GetHardWareVersionInFo()
	{
		return strVersionInFo;
	}
	
	// 发送命令并接收应答；iConstLength为0时按协议头中的长度判断应答是否完整
	private int GetProtocolCmd(byte[] pszCmd,byte[] pszRst,int iTimeOut,int iConstLength)
	{
		// Returns the reply length on success, -2 if the send fails, and -4 when the time runs
		// out.
		if(!SendCmd(pszCmd))
		{
			MyLogFile.WriteLogFile("HcpScanningOfNewLand", "GetProtocolCmd SendCmd Error :"+iTimeOut);
			return -2;
		}
		long lBegin=System.currentTimeMillis();
		long lEnd=lBegin;
		byte []szRecvCmd=new byte[1024];
		byte []szRstCmd=new byte[1024];
		int 	iDataLength=0;
		int		iRecvLength=0;
		// There is a 10 ms pause before the first read, and reads then repeat every 30 ms.
		MyStringFormat.uSleep(10);
		while(lEnd-lBegin<iTimeOut)
		{
			iRecvLength=RecvCmd(szRecvCmd);
			if(iRecvLength>0)
			{
				MyStringFormat.CopyArray(szRecvCmd, iRecvLength, szRstCmd, iDataLength);
                iDataLength+=iRecvLength;
				// Fixed-length mode needs an exact match, so a chunk that carries the total past
				// iConstLength is never accepted.
				if(iConstLength!=0&&iDataLength==iConstLength)
				{
					return iDataLength;
				}
				if(iConstLength==0&&iDataLength>=4)
				{
					// Header mode: bytes 2 and 3 are added together, and the frame is 5 bytes
					// longer than their sum. Example: 0x00 and 0x0A give 10, so the reply is
					// complete at 15 bytes and exactly 15 are copied, with any extra bytes
					// dropped.
					byte bDataLength=(byte) (szRstCmd[2]+szRstCmd[3]);
					if((bDataLength+5)<=iDataLength)
					{
						MyStringFormat.memcpy(pszRst, 0, szRstCmd, 0, bDataLength+5);
						return bDataLength+5;
					}
				}
			}
			MyStringFormat.uSleep(30);
            lEnd=System.currentTimeMillis();
		}

		if((lEnd-lBegin)<iTimeOut)
			return 0;
		return -4;
	}

	private boolean StartScanProcess() {
		setResumeTimes(1000);
		return SendCmd(m_szBeginScan);
	}

	private boolean ResumeScanProcess() {
		return true;
	}

	private boolean StopScanProcess() {
		return SendCmd(m_szEndScan);
	}
}
