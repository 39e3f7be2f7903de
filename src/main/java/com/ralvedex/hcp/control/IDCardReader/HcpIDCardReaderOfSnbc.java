/*
 * Drives an ID-card reader over its own serial port using fixed ten-byte command frames and
 * length-prefixed replies. WaitCardConnect polls Request and then Select until both accept or time
 * runs out. GetData then sends the read command, decodes the returned fixed-layout record into
 * IDCardInfo and copies its JSON text into the caller's array. Every exchange goes through
 * GetProtocolCmd, which waits in 100 ms units and returns the reply length or a negative code.
 */
package com.ralvedex.hcp.control.IDCardReader;

import com.ralvedex.comm.MySerialPort;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.string.MyStringFormat;

public class HcpIDCardReaderOfSnbc extends HcpOfIDCardReaderCtrl {

	protected MySerialPort mSerialPort = new MySerialPort();
	/**
	 * Both are in 100 ms units for GetProtocolCmd: 30 gives 3000 ms per exchange, and 80 gives
	 * 8000 ms for the card read.
	 */
	private final int iDefaultTimeOut = 30;
	private final int iMaxTimeOut = 80;
	/**
	 * 设置参数,通常由用户指定电子标签的读卡模块的串口设备名称和波特率
	 * 
	 * @param strDevName
	 *            串口设备名称
	 * @param iBaudRate
	 *            波特率
	 * @return 错误码
	 */
	@Override
	public int SetParam(String strDevName, int iBaudRate) {
		return mSerialPort.SetParam(strDevName, iBaudRate);
	}
	/**
	 * 等待电子标签(卡)连接到电子标签的读卡器
	 * 
	 * @param iTimeOut
	 *            等待连接时间,若为零则取消等待
	 * @return 错误码
	 */
	@Override
	public int WaitCardConnect(int iTimeOut) {
		int iRst = 0;
		// A timeout of 0 also sets the cancel flag, so the method returns -5 without polling;
		// another thread calling SetTimeOut(0) stops the loop at its next check.
		SetTimeOut(iTimeOut);
		long lBegin = System.currentTimeMillis();
		long lEnd = lBegin;
		while ((lEnd - lBegin) < (1000 * m_iTimeOut ) && !m_bIsCanceled) {
			try {
				// Select runs only after Request succeeds, and each can block for up to 3000 ms,
				// so the total wait can run past m_iTimeOut seconds by that much.
				if ( Request() && Select()) {
					iRst = 0;
					MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc",
							"WaitCardConnect Ok");
					break;
				}
			} catch (Exception e) {
				// An exception leaves -6 in iRst, but the loop keeps polling, and a later success
				// resets it to 0.
				iRst = -6;
				MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc",
						"WaitCardConnect Exception:" + e.toString());
			}
			MyStringFormat.uSleep(300);
			lEnd = System.currentTimeMillis();
		}
		if (m_bIsCanceled) {
			MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc",
					"WaitCardConnect Cancel");
			return -5;
		}
		// Cancel is checked first, so it wins when both conditions hold.
		if ((lEnd - lBegin) >=(1000 * iTimeOut)) {
			MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc",
					"WaitCardConnect Timeout");
			return -4;
		}
		return iRst;
	}
	
	/**
	 * 获取电子标签(卡)的数据,以Json格式的字符串传回客户端
	 * 
	 * @param pRst
	 *            电子标签(卡)的Json格式的数据,指向16位Unicode字符数组的指针
	 * @return 错误码
	 */
	@Override
	public int GetData(char[] pRst) {
		// pRst must hold at least as many chars as the JSON text, because chars are written from
		// index 0 and nothing marks the end.
		IDCardInfo objCardInfo = ReadIDCardInFo();
		if (objCardInfo != null) {
			String strTemp = objCardInfo.GetJsonText();
			for(int iLoop = 0;iLoop < strTemp.length();iLoop++)
			{
				pRst[iLoop] = strTemp.charAt(iLoop);
			}
			return 0;
		}
		MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc",
				"GetData Error");
		return -6;
	}

	/**
	 * 连接电子标签(卡)读卡器
	 * 
	 * @return 错误码
	 */
	@Override
	public int OpenDevice() {
		return mSerialPort.OpenSerialPort();
	}
	/**
	 * 格式化设备,直接返回成功
	 * 
	 * @return 错误码
	 */
	@Override
	public int FormatDevice() {
		return 0;
	}
	protected boolean SendCmd(byte[] szCmd)
	{
		return mSerialPort.SendCmd(szCmd);
	}
	protected int RecvCmd(byte[] szCmd)
	{
		return mSerialPort.RecvCmd(szCmd);
	}
	/**
	 * 断开电子标签(卡)读卡器连接
	 * 
	 * @return 错误码
	 */
	@Override
	public int CloseDevice() {
		
		return mSerialPort.CloseSerialPort();
	}
	/**
	 * 获取设备状态
	 * @return 错误码
	 */
	@Override
	public int GetDeviceStatus() {
		// This is the same frame as Request, and any complete reply counts as success whatever its
		// status byte.
		byte[] szMsg = new byte[]{(byte)0xAA,(byte)0xAA,(byte)0xAA,(byte)0x96,0x69,0x00,0x03,0x20,0x01,0x22};
		byte[] szRst = new byte[1024];
		int iRst = GetProtocolCmd(szMsg,szRst,iDefaultTimeOut);
		if(iRst >= 0)
		{
			return 0;
		}
		return -6;
	}
	private int GetProtocolCmd(byte[] pszCmd,byte[] pszRst,int iTimeOut)
    {
	   
	   if(!SendCmd(pszCmd))
       {
          return -2;
       }
       long lBegin = System.currentTimeMillis();
       long lEnd = lBegin;
       byte[] szRecvCmd = new byte[1024];
       int iDataLength = 0;
       int iRecvLength = 0;
       int iProtocolLength = 0;
       // The limit is iTimeOut × 100 ms; the 100 ms sleep happens only when a read returns
       // nothing.
       while((lEnd - lBegin) < (100 * iTimeOut))
       {
          iRecvLength = RecvCmd(szRecvCmd);
          if(iRecvLength > 0)
          {
        	  MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc", "RecvLength:"+iRecvLength);
        	  ShowProtocol(szRecvCmd, iRecvLength);
        	  // Chunks are appended straight into pszRst with no search for a frame start.
        	  MyStringFormat.CopyArray(szRecvCmd, iRecvLength, pszRst, iDataLength);
        	  iDataLength += iRecvLength;
        	  if(iDataLength >= 7)
        	  {
        		  // Bytes 5–6 hold a big-endian length that excludes the first 7 bytes; for the
        		  // sent frames 0x0003 + 7 = 10. Only an exact match ends the wait, so a reply
        		  // with extra bytes runs until timeout.
        		  iProtocolLength = ((pszRst[5] & 0xFF)<< 8) + (pszRst[6] & 0xFF);
        		  if((iProtocolLength + 7) == iDataLength)
        		  {
        			  ShowProtocol(pszRst,iDataLength);
        			  return iDataLength;
        		  }
            	  
        		  
        	  }
              
          }
          else
          {
        	  MyStringFormat.uSleep(100);
          }
         
          lEnd = System.currentTimeMillis();
       }
       if((lEnd - lBegin) >= (100 * iTimeOut))
       {
		  MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc", "GetProtocolCmd Timeout = "+(iTimeOut * 100) + " ms "+"DataLength = " + iDataLength + " ProtocolLength = " + iProtocolLength);
          return -4;
       }
       return 0;
    }
	private boolean Request()
	{
		byte[] szMsg = new byte[]{(byte)0xAA,(byte)0xAA,(byte)0xAA,(byte)0x96,0x69,0x00,0x03,0x20,0x01,0x22};
		byte[] szRst = new byte[1024];
		int iRst = GetProtocolCmd(szMsg,szRst,iDefaultTimeOut);
		// The reply must be at least 10 bytes and byte 9 must be 0x9F; Select accepts only 0x90 in
		// the same place.
		if(iRst >= 10)
		{
			if((szRst[9]&0xFF) == 0x9F)
			{
				return true;
			}
		}
		return false;
	}
	private boolean Select()
	{
		byte[] szMsg = new byte[]{(byte)0xAA,(byte)0xAA,(byte)0xAA,(byte)0x96,0x69,0x00,0x03,0x20,0x02,0x21};
		byte[] szRst = new byte[1024];
		int iRst = GetProtocolCmd(szMsg,szRst,iDefaultTimeOut);
		if(iRst >= 10)
		{
			if((szRst[9]&0xFF) == 0x90)
			{
				return true;
			}
		}
		return false;
	}
	private class IDCardInfo
	{
		private String strName;
		private String strSex;
		private String strNation;
		private String strBirth;
		private String strAddress;
		private String strID;
		private String strIssue;
		private String strBeginDate;
		private String strEndDate;
		private final String[] strNationTable ={"解码错","汉","蒙古","回","藏","维吾尔","苗","彝","壮","布依",
											"朝鲜","满","侗","瑶","白","土家","哈尼","哈萨克","傣","黎",
											"傈僳","佤","畲","高山","拉祜","水","东乡","纳西","景颇","柯尔克孜",
											"土","达斡尔","仫佬","羌","布朗","撒拉","毛南","仡佬","锡伯","阿昌",
											"普米","塔吉克","怒","乌孜别克","俄罗斯","鄂温克","德昴","保安","裕固","京",
											"塔塔尔","独龙","鄂伦春","赫哲","门巴","珞巴","基诺","编码错","其他","外国血统"};
		public String getNationName(String nation){
			// Text that is not a decimal integer makes parseInt throw NumberFormatException out
			// through the constructor and GetData. Codes 1–56 index the table, 97 and 98 get fixed
			// names, and anything else gets 编码错.
			int nationcode=Integer.parseInt(nation);
			if(nationcode>=1&&nationcode<=56){
				strNation=strNationTable[nationcode];
			}else if(nationcode==97){
				strNation="其他";
			}else if(nationcode==98){
				strNation="外国血统";
			}else{
				strNation="编码错";
			}
			return strNation;
		}

		/**
		 * Reads fixed slices of the record: name 0–29, sex 30–31, nation 32–35, birth 36–51,
		 * address 52–121, ID 122–157, issue 158–187, start 188–203 and end 204–219, so a full
		 * record is 220 bytes.
		 */
		public IDCardInfo(byte[] szData)
		{
			strName = MyStringFormat.AsciiToString(szData, 0, 30);
			strSex = MyStringFormat.AsciiToString(szData, 30, 2);
			// Only the text "1" maps to 男; every other value becomes 女.
			strSex = (strSex.equals("1"))?"男":"女";
			strNation = MyStringFormat.AsciiToString(szData, 32, 4);
			strNation=getNationName(strNation);
			strBirth =  MyStringFormat.AsciiToString(szData, 36, 16);
			strAddress =  MyStringFormat.AsciiToString(szData, 52, 70);
			strID =  MyStringFormat.AsciiToString(szData, 122, 36);
			strIssue =  MyStringFormat.AsciiToString(szData, 158, 30);
			strBeginDate =  MyStringFormat.AsciiToString(szData, 188, 16);
			strEndDate = MyStringFormat.AsciiToString(szData, 204, 16);
		}
		
		public String GetJsonText()
		{
			// Keys are unquoted, and each trimmed value is placed between quotes as it is.
			String strRst = "{name:" + "\"" + strName.trim() + "\"" + "," +
			                "sex:" + "\"" + strSex.trim() + "\"" + "," +
			                "nation:" + "\"" + strNation.trim() + "\"" + "," +
			                "birth:" + "\"" + strBirth.trim() + "\"" + "," +
			                "address:" + "\"" + strAddress.trim() + "\"" + "," +
			                "id:" + "\"" + strID.trim() + "\"" + "," +
			                "issue:" + "\"" + strIssue.trim() + "\"" + "," +
			                "beginDate:" + "\"" + strBeginDate.trim() + "\"" + "," +
			                "endDate:" + "\"" + strEndDate.trim() + "\"" + "}";
			return strRst;
		}
	}
	private IDCardInfo ReadIDCardInFo()
	{
		IDCardInfo objCardInfo = null;
		byte[] szMsg = new byte[]{(byte)0xAA,(byte)0xAA,(byte)0xAA,(byte)0x96,0x69,0x00,0x03,0x30,0x01,0x32};
		byte[] szRst = new byte[3072];
		MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc", "Start Read Card");
		int iRst = GetProtocolCmd(szMsg,szRst,iMaxTimeOut);
		MyLogFile.WriteLogFile("HcpIDCardReaderOfSnbc", "Read Card:"+iRst);
		if(iRst >= 10)
		{
			if((szRst[9]&0xFF) == 0x90)
			{
				// Bytes 10–11 give the record length in big-endian order, and the record is copied
				// from offset 14.
				int iDataLength = ((szRst[10] & 0xFF)<< 8) + (szRst[11]&0xFF);
				byte[] szInfo = new byte[iDataLength];
				MyStringFormat.memcpy(szInfo, 0, szRst,14, iDataLength);
				objCardInfo = new IDCardInfo(szInfo);
			}
		}
		return  objCardInfo;
	}
}
