package com.sf.module.hal;

import com.sf.module.hal.bean.ErrorMessage;

/**
 * Every call returns an int result and may fill errMsg with detail. Query methods such as
 * isOpenDropBox and getDropBoxObjCount return their answer through that int rather than an out
 * argument, so each method's convention must be known before comparing against zero.
 * HardWareFactory returns this type either as the shared BoxProcessor or as a separate instance,
 * depending on the device version. BoxProcessor codes use the 0x0002xxxx range.
 */
public interface CtrlBoxDevice extends HardWare{
	/**
	 * 打开嘿嘿柜投口光控
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int openDropBox(ErrorMessage errMsg);

	
	/**
	 * 通过光电，为做到唯一的调用接口
	 * @param errMsg
	 * @return
	 */
	public abstract int isOpenDropBox(ErrorMessage errMsg);
	
	
	/**
	 * 关闭嘿嘿柜投口光控
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int closeDropBox(ErrorMessage errMsg);

	/**
	 * 打开快递员投口光控
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int openCourierDropBox(ErrorMessage errMsg);

	/**
	 * 通过光电，为做到唯一的调用接口
	 * @param errMsg
	 * @return
	 */
	public abstract int isOpenCourierDropBox(ErrorMessage errMsg);
	
	/**
	 * 投口计数使能
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int enableDropBoxCount(ErrorMessage errMsg);

	/**
	 * 投口计数禁止
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int disableDropBoxCount(ErrorMessage errMsg);

	/**
	 * 查询投口计数
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int getDropBoxObjCount(ErrorMessage errMsg);

	/**
	 * 满箱检测
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int isfullDropBox(ErrorMessage errMsg);

	/**
	 * 打开控制箱门
	 * 
	 * @param errMsg
	 * @return
	 */
	public abstract int openControlBox(ErrorMessage errMsg);
	
	/**
	 * 通过光电，为做到唯一的调用接口
	 * @param errMsg
	 * @return
	 */
	public abstract int isOpenControlBox(ErrorMessage errMsg);

	
	/**
	 * Counterpart of disenableLight. Unlike openBoxLight and closeBoxLight, neither takes a box
	 * type.
	 */
	public abstract int enableLight(ErrorMessage errMsg);
	
	/**
	 * Counterpart of enableLight. It reports only through its int result and errMsg.
	 */
	public abstract int disenableLight(ErrorMessage errMsg);
	
	/**
	 * 打开指定柜子的灯
	 * 
	 * @param nBoxType
	 *            指定柜子
	 * @param nState
	 * @param errMsg
	 * @return
	 */
	public abstract int openBoxLight(int nBoxType,int nState,ErrorMessage errMsg);

	/**
	 * 关闭指定柜子的灯
	 * 
	 * @param nBoxType
	 *            指定柜子
	 * @param nlight
	 * @param errMsg
	 * @return
	 */
	public abstract int closeBoxLight(int nBoxType,int nlight,ErrorMessage errMsg);

	/**
	 * 打开指定号主柜
	 * 
	 * @param Index
	 *            指定柜子编号
	 * @param errMsg
	 * @return
	 */
	public abstract int openMainCabinetBox(int Index,ErrorMessage errMsg);

	/**
	 * 返回指定主柜的状态，是否已经打开
	 * 
	 * @param index
	 *            主柜编号 第一个为0
	 * @param errMsg
	 * @return 0 打开 1 关闭
	 */
	public abstract int isOpenMainCabinetBox(int index, ErrorMessage errMsg);
	
	/**
	 * 一次性查询所有主柜的状态，打开还是关闭
	 * @param num
	 * @param errMsg
	 * @return
	 */
	public abstract int queryAllOpenOrCloseStatus(int num,ErrorMessage errMsg);

	/**
	 * 一次性查询所有仓的状态，是否有包裹
	 * @param num
	 * @param errMsg
	 * @return
	 */
	public abstract int queryAllObjStatus(int num,ErrorMessage errMsg);
	
    /**
     * 查询温度
     * 
     * @param errMsg
     * @return
     */
	public abstract int getCurrentTemprature(ErrorMessage errMsg);

    /**
     * 设置温度上下限
     * 
     * @param nTemprature
     * @param errMsg
     * @return
     */
	public abstract int setAlarmTemprature(int nTemprature,ErrorMessage errMsg);
	
	/**
	 * 从CBD获取32位的共享数据
	 * @param nBlockNo
	 * @param nOffset
	 * @param block
	 * @param errMsg
	 * @return
	 */
	public abstract int getBlock(int nBlockNo, int nOffset, char[] block,ErrorMessage errMsg);
	/**
	 * 向CBD存储32位的共享数据
	 * @param nBlockNo
	 * @param nRealLen
	 * @param data
	 * @param errMsg
	 * @return
	 */
	public abstract int setBlock(int nBlockNo, int nRealLen, String data,ErrorMessage errMsg);

	/**
	 * Takes no cabinet number, unlike SetToBootMode, EraseProgramBlock and the other update calls,
	 * which address one main cabinet through nBoxNo.
	 */
	public abstract int reboot(ErrorMessage errMsg);


	/**（通过CAN发包给主控板，主控板接收）
	 * 判断主控板与相应柜子的连接状态(通过串口与柜子通信，获取柜子当前度)
	 * @param nBoxNo 主柜号
	 * @param errMsg
	 * @return 返回码
	 */
	public abstract int isConnectCabinet(int nBoxNo, ErrorMessage errMsg);

	/** （通过CAN发包给主控板，主控板接收）
	 * 切换主柜到升级模式
	 * @param nBoxNo 主柜号
	 * @param errMsg
	 * @return 返回码
	 */
	public abstract int SetToBootMode(int nBoxNo, ErrorMessage errMsg);
	
	 /** （通过CAN发包给主控板，主控板接收）
	 * 获取当前主柜硬件状态（程序模式或升级模式）
	 * @param nBoxNo 主柜号
	 * @param errMsg
	 * @return 返回码
	 */
	public abstract int GetCurrentBootMode(int nBoxNo, ErrorMessage errMsg);

	/** （通过CAN发包给主控板，主控板接收）
	 * CAN通信发送指令（接收是同步的，发送不成功会重发，超时未接收数据返回）
	 * @param BoxNo             主柜号
	 * @param cmd               1  读程序块温度   2 升级状态指令     3  读取版本信息
	 * @param nLength			 状态指令参数为状态值，其它值为0 
	 * @param bData             
	 * @param dataLength
	 * @param errMsg
	 * @return 返回码
	 */
	public abstract int SendCmdForUpdate(int BoxNo,int cmd, int nLength,byte[] bData, int dataLength,ErrorMessage errMsg);
	
	
	/** （通过串口发包给柜子，柜子接收）
	 * 获取主柜主板信息
	 * @param nBoxNo 主柜号
	 * @param cVersion 收到结果的数据
	 * @param errorMessage
	 * @return 返回码
	 */	
	public abstract int GetHardWareVersion(int nBoxNo,char[] cVersion,ErrorMessage errorMessage);
	
	/** （通过串口发包给柜子，柜子接收）
	 * 擦除程序存储区域
	 * @param nBoxNo 主柜号
	 * @param errMsg
	 * @return 返回码
	 */	
	public abstract int EraseProgramBlock(int nBoxNo,ErrorMessage errMsg);
	
	/**
	 * 释放CtrlBoxDevice设备
	 * 
	 * @param errorMessage
	 * @return
	 */
	public abstract int releaseBoxDevice(ErrorMessage errorMessage);
}
