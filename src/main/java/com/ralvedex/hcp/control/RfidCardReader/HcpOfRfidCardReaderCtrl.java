package com.ralvedex.hcp.control.RfidCardReader;

import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.HcpCtrlClass;

/**
 * RFID读卡器基类
 *
 */
public abstract class HcpOfRfidCardReaderCtrl extends HcpCtrlClass {
	//--------------------------
	public final static int KEY_LENGTH = 6; // 密钥长度
	public final static int CMD_RUN_SUCCESS = 0x9000; // 指令运行成功
	public final static int BLOCK_LENGTH = 16; // 数据块长度
	public final static int MAX_PATH = 260; // 最大路径长度
	
	
	public final static int KEY_NONE=0;//密钥无类型，读M1卡使用
	public final static int KEY_A=1;//密钥仕A系列
	public final static int KEY_B=2;//密钥仕B系列

	/**
	 * In seconds: the wait loop compares elapsed milliseconds with 1000 times this value.
	 */
	protected int m_iTimeOut = 0; //超时时间
	protected volatile boolean m_bIsCanceled = false; // 是否按了取消按钮 true按了，false没有按
	
	/**
	 * 设置超时时间
	 */
	public boolean SetTimeOut(int iTimeout) {
		this.m_iTimeOut = iTimeout;
		// A timeout of 0 marks the wait as canceled, so WaitCardConnect(0) returns -5 without
		// waiting out any time.
		this.m_bIsCanceled = (this.m_iTimeOut == 0);
		MyLogFile.WriteLogFile("HcpOfRfidCardReaderCtrl", "TimeOut:"+m_iTimeOut);
		return true;
	}

	/**
	 * 设置参数 参数为空认为是默认
	 * @param strDevPath
	 * @param iParam
	 * @return
	 */
	public abstract int SetParam(String strDevPath, int iParam);

	/**
	 * @Function: 等待卡片连接
	 * @return 0 成功 其他为错误码 ErrorCode.XXX
	 * @param iTimeOut 超时时间
	 */
	public abstract int WaitCardConnect(int iTimeOut);

	
	
	
	/**
	 * 
	 * @param bBlock 读哪个块,此处传0
	 * @param iKeyType 密钥类型
	 * @param pszKey 密钥
	 * @param pRst 读出来的16个字节的数据
	 * @return 正数 读取到的数量
	 * 负数 错误码 ErrorCode.XXX
	 */
	public abstract int ReadBlockData(byte bBlock, int iKeyType, byte[] pszKey, byte[] pRst);
	
	
	
	/**
	 * @Function 获取序列号
	 * @param pRst 存放读出的序列号
	 * @return 0 成功 其他为错误码
	 */
	public abstract int GetSn(char[] pRst);
}
