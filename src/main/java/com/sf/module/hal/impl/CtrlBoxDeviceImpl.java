/*
 * Drives a serial-attached control board through an HcpGpioOfSnbc object, behind the CtrlBoxDevice
 * operations for drop boxes, cabinet boxes, lights, temperature, data blocks and firmware packets.
 * The constructor picks the port path and baud rate and hands them to the board object, and init
 * then gives it the Android context and runs FormatDevice before a first connection probe. Nearly
 * every operation takes the instance lock, opens the device, usually checks GetDeviceStatus, makes
 * one board call and closes the device again, so no connection stays open between calls. Most
 * operations return 0 on success and 1 otherwise. They preset the ErrorMessage code to
 * BoxProcessor_ErrorDevice and replace it with 0, or with data, only after the board call
 * succeeds.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.CtrlBoxDevice;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.Gpio.HcpGpioOfSnbc;
import com.ralvedex.string.MyStringFormat;

/**
 * The synchronized blocks all lock this instance, so board calls from different threads run one at
 * a time against the single port. The exception is init's SetContext and FormatDevice, which run
 * outside the lock.
 */
public class CtrlBoxDeviceImpl implements CtrlBoxDevice{

	private HcpGpioOfSnbc mGpio = null;
	/**
	 * Default serial device path, kept only when no device properties exist.
	 */
	private String strPath = "/dev/ttyUSB1";
	/**
	 * Baud rate held as text and parsed in the constructor; GPIO_RATE replaces this default when
	 * properties exist.
	 */
	private String strRate = "9600";
	/**
	 * Number of attempts the block read and write loops make before giving up; at 1, each block
	 * call is tried once.
	 */
	private int m_iWriteBlockErrorTimes = 1;
	
	public CtrlBoxDeviceImpl()
	{
		// Both values come from the properties together, so when properties exist neither default
		// survives.
		if( DeviceConfig.IsExistProperties() )
		{
			strPath = DeviceConfig.GetProperty("GPIO_PATH");
			strRate  = DeviceConfig.GetProperty("GPIO_RATE");
		}
		
		mGpio = new HcpGpioOfSnbc();
		MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","create HcpGpioOfSnbc obj");
		MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","GPIO_PATH:"+strPath+" GPIO_RATE:"+strRate);
		// Integer.parseInt throws NumberFormatException when the rate text is not a decimal
		// integer, so a bad GPIO_RATE makes object creation fail.
		mGpio.SetParam(strPath, Integer.parseInt(strRate));
	}
	
	@Override
	public int init(Context context, ErrorMessage errinfo) {
		// SetContext and FormatDevice run before any lock is held; the lock is first taken inside
		// getHardWareStatus.
		mGpio.SetContext(context);
		mGpio.FormatDevice();
		MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","call init");
		// init's result and error code are exactly those of the connection probe.
		return this.getHardWareStatus(errinfo);
	}

	@Override
	public int getHardWareStatus(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getHardWareStatus In");
			
			// Result and code start at failure, so any step that fails leaves 1 and
			// BoxProcessor_ErrorDevice in place.
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				// This probe uses IsConnectCabinet instead of GetDeviceStatus. CloseDevice then
				// runs whether or not the probe passes, but only after OpenDevice returned 0.
				if( 0 == mGpio.IsConnectCabinet() )
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getHardWareStatus Out iRst:"+iRst);
			
			return iRst;
		}
	}

	@Override
	public int openDropBox(ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openDropBox In");
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				// The drop box is driven only after GetDeviceStatus returns 0; on any other value
				// the method just closes the device and reports failure.
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// true asks OpenOrCloseDropBox to open the box; closeDropBox sends false
					// through the same path.
					if( 0 == mGpio.OpenOrCloseDropBox(true))
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				// CloseDevice runs on every path after a successful OpenDevice, including a failed
				// status check, so each call leaves the port closed.
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openDropBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int isOpenDropBox(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenDropBox In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// A return of 0 means the drop box is open. A closed box gives 1 with code
					// BoxProcessor_ErrorDevice, the same result as a failed query.
					boolean flag = mGpio.isOpenDropBox();
					if( true == flag )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenDropBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int closeDropBox(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","closeDropBox In");
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					if( 0 == mGpio.OpenOrCloseDropBox(false))
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","closeDropBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int openCourierDropBox(ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openCourierDropBox In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					int iFlag = mGpio.OpenCourierBox();
					if( 0 == iFlag )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openCourierDropBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int isOpenCourierDropBox(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenCourierDropBox In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// As with isOpenDropBox, an open courier box gives 0, while a closed box and a
					// failed query both give 1 with the failure code.
					boolean flag = mGpio.isOpenCourierBox();
					if( true == flag )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenCourierDropBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int enableDropBoxCount(ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","enableDropBoxCount In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// true switches the infrared counting on through OpenorCloseInfrared;
					// disableDropBoxCount passes false.
					if( 0 == mGpio.OpenorCloseInfrared(true))
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","enableDropBoxCount Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int disableDropBoxCount(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","disableDropBoxCount In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					if( 0 == mGpio.OpenorCloseInfrared(false))
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","disableDropBoxCount Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int getDropBoxObjCount(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getDropBoxObjCount In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// The count comes back in the error code, not the return value: a count of 7
					// returns 0 with code 7, and a negative count counts as failure. A count of 0
					// also gives code 0, so callers must check the return value to tell success.
					int iObjCount = mGpio.GetInfraredCount();
					if( iObjCount >= 0 )
					{
						iRst = 0;
						errinfo.setErrorCode( iObjCount );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getDropBoxObjCount Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int isfullDropBox(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isfullDropBox In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// Returns 0 when isFullCourierBox reports true; a box that is not full and a
					// failed query both return 1.
					boolean flag = mGpio.isFullCourierBox();
					if( true == flag )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isfullDropBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int openControlBox(ErrorMessage errinfo) {
		// 未实现，只返回
		return 0;
	}

	@Override
	public int isOpenControlBox(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenControlBox In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// Same rule for the control box: 0 only when isOpenCtrlBox reports true.
					boolean flag = mGpio.isOpenCtrlBox();
					if( true == flag )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenControlBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int enableLight(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","EnableLight In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// true turns the light on; disenableLight sends false to the same
					// OpenorCloseLight call.
					if( 0 == mGpio.OpenorCloseLight(true))
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","EnableLight Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int disenableLight(ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","DisenableLight In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					if( 0 == mGpio.OpenorCloseLight(false))
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","DisenableLight Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int releaseBoxDevice(ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","releaseBoxDevice In");
			
			int iRst = 0;
			// The outcome of MyFinalize is not checked: this method always returns 0 and never
			// writes to errinfo.
			mGpio.MyFinalize();
			
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","releaseBoxDevice Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int openMainCabinetBox(int iBoxId, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openMainCabinetBox In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// iBoxId goes to OpenBox unchanged; isOpenMainCabinetBox treats box ids as
					// starting at 1.
					MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","OpenMainBox :"+iBoxId);
					if( 0 == mGpio.OpenBox( iBoxId ) )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openMainCabinetBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int isOpenMainCabinetBox(int iBoxId, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenMainCabinetBox In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					int iBoxStatus = mGpio.QueryBox();
					MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","MainCabinetBox :" + iBoxStatus );
					// A negative status is a failure. Otherwise box n is open when bit n-1 is set.
					// For status 5 (binary 101), box 3 tests mask 4 and is open (return 0), and
					// box 2 tests mask 2 and is closed (return 1). Java uses only the low five
					// bits of an int shift count, so box 33 tests the same bit as box 1.
					if( iBoxStatus >= 0)
					{
						// 按箱号取对应状态位（箱号从1开始）
						if( 0 == ( iBoxStatus & ( 1 << ( iBoxId - 1 ) ) ) ){
							iRst = 1;
						}else{
							iRst = 0;
						}
						// The code is 0 whenever the query itself worked. So code 0 with a return
						// of 1 means closed, and code BoxProcessor_ErrorDevice means the query
						// failed.
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isOpenMainCabinetBox Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int queryAllOpenOrCloseStatus(int iCabinetID, ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","queryAllOpenOrCloseStatus In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// The whole status word from QueryBox is passed back as the code, with bit n-1
					// for box n as isOpenMainCabinetBox reads it; a negative value means failure.
					int iOpenClose = mGpio.QueryBox();
					if( iOpenClose >= 0 )
					{
						iRst = 0;
						errinfo.setErrorCode( iOpenClose );
						MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","Cabinet Status:<Z>("+iOpenClose+",0)");
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","queryAllOpenOrCloseStatus Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int queryAllObjStatus(int iCabinetID, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","queryAllObjStatus In");
			// TODO：待实现,是否有物品
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			int iRst = 1;
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					int iObjStatus = 0;
					if( iObjStatus >= 0 )
					{
						iRst = 0;
						errinfo.setErrorCode( iObjStatus );
						MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","Cabinet Obj Status:Z["+ iObjStatus+"]");
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","queryAllObjStatus Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int reboot(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","reboot In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// Reboot is sent only after the status check passes, and the device is closed
					// afterwards like in the other calls.
					if( 0 == mGpio.Reboot() )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","reboot Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int getCurrentTemprature(ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getCurrentTemprature In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// Chars the board does not fill stay '\0'. trim strips every char up to ' ' at
					// both ends, so that padding is removed along with any spaces.
					char [] szRst = new char[1024];
					if( 0 == mGpio.GetTemprature( szRst ) )
					{
						String strRst = new String(szRst, 0, szRst.length);
						// The temperature reaches the caller only as text in errorInfo.
						errinfo.setErrorInfo(strRst.trim());
						iRst = 0;
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getCurrentTemprature Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int setAlarmTemprature(int iTemprature, ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","setAlarmTemprature In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// iTemprature goes to SetTemprature unchanged; no range is checked here.
					if( 0 == mGpio.SetTemprature( iTemprature ) )
					{
						iRst = 0;
						errinfo.setErrorCode( 0 );
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","setAlarmTemprature Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int getBlock(int iCabinet, int iBlockId, char[] szRst,
			ErrorMessage errinfo) {
		
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getBlock In");
		
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					// Each attempt reads into a fresh 100-byte buffer, and the loop stops at the
					// first success.
					for(int iErrorTimes = 0;iErrorTimes < m_iWriteBlockErrorTimes;iErrorTimes++)
					{
						byte [] szBlock = new byte[100];
						if( 0 == mGpio.GetBlock( iBlockId, szBlock ) )
						{
							iRst = 0;
							errinfo.setErrorCode( 0 );
							// Only the first 32 bytes are copied, so szRst needs at least 32 slots
							// or this throws ArrayIndexOutOfBoundsException. The byte-to-char cast
							// sign-extends: byte 65 becomes char 65, but byte -1 becomes char
							// 0xFFFF.
							for( int iLoop = 0;iLoop < 32;iLoop++ )
							{
								szRst[iLoop] = (char)szBlock[iLoop];
							}
							break;
						}
					}
				}
				mGpio.CloseDevice();
			}
			
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","getBlock Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int setBlock(int iCabinet, int iBlockId, String strText,
			ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","setBlock In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				if( 0 == mGpio.GetDeviceStatus() )
				{
					for(int iErrorTimes = 0;iErrorTimes < m_iWriteBlockErrorTimes;iErrorTimes++)
					{
						// The buffer and the text bytes are rebuilt on each attempt, so a retry
						// sends the same zero-padded 100 bytes. getBytes uses the platform default
						// charset.
						byte [] szBlock = new byte[100];
						// The text bytes, at most 100 of them, start at offset 0, and the rest of the
						// 100-byte block stays zero.
						byte [] szText = strText.getBytes();
						MyStringFormat.memcpy(szBlock, 0, szText, 0, Math.min(szText.length, szBlock.length));
						if( 0 == mGpio.SetBlock( iBlockId, szBlock) )
						{
							iRst = 0;
							errinfo.setErrorCode( 0 );
							break;
						}
					}
				}
				mGpio.CloseDevice();
			}
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","setBlock Out iRst:"+iRst);
			return iRst;
		}
	}

	@Override
	public int isConnectCabinet(int iCabinet, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isConnectCabinet In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				// Only OpenDevice and IsConnectCabinet are needed here, and the Out line is logged
				// only when the device opened.
				if( 0 == mGpio.IsConnectCabinet() )
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","isConnectCabinet Out iRst:"+iRst);
			}
			
			return iRst;
		}
	}

	@Override
	public int SendCmdForUpdate(int iCabinet, int iCurrentPack,int iTotalPack,byte[] szData, int iDataLength, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","SendCmdForUpdate In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				// The packet goes out without a GetDeviceStatus check; pack numbers, data and
				// length pass through unchanged.
				if( 0 == mGpio.SendPackForUpdate(iCurrentPack,iTotalPack,szData,iDataLength ) )
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","SendCmdForUpdate Out iRst:"+iRst);
			}
			
			return iRst;
		}
	}

	@Override
	public int SetToBootMode(int iCabinet, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","SetToBootMode In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","SetToBootMode Out iRst:"+iRst);
			}
			
			return iRst;
		}
	}

	@Override
	public int GetCurrentBootMode(int iCabinet, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","GetCurrentBootMode In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","GetCurrentBootMode Out iRst:"+iRst);
			}
			
			return iRst;
		}
	}

	@Override
	public int GetHardWareVersion(int iCabinet,char [] pRst, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","GetHardWareVersion In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				byte [] szData = new byte[100];
				// GetDeviceStatus is not checked here. The version bytes land in a 100-byte
				// buffer, and the first 32 are copied into pRst with the same sign-extending cast
				// as in getBlock, so pRst needs at least 32 slots.
				if( 0 == mGpio.GetHardWareVersion(szData ) )
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
					for(int iLoop = 0;iLoop < 32;iLoop++)
					{
						pRst[iLoop] = (char)szData[iLoop];
					}
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","GetHardWareVersion Out iRst:"+iRst);
			}
			
			return iRst;
		}
	}

	@Override
	public int EraseProgramBlock(int iCabinet, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","EraseProgramBlock In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","EraseProgramBlock Out iRst:"+iRst);
			}
			
			return iRst;
		}		
	}

	@Override
	public int openBoxLight(int iCabinetID,int iBox, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openBoxLight In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","openBoxLight Out iRst:"+iRst);
			}
			
			return iRst;
		}
	}

	@Override
	public int closeBoxLight(int iCabinetID,int iBox, ErrorMessage errinfo) {
		synchronized( this )
		{
			MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","closeBoxLight In");
			
			int iRst = 1;
			errinfo.setErrorCode( ErrorMessageTable.BoxProcessor_ErrorDevice );
			if( 0 == mGpio.OpenDevice() )
			{
				{
					iRst = 0;
					errinfo.setErrorCode( 0 );
				}
				mGpio.CloseDevice();
				MyLogFile.WriteLogFile("CtrlBoxDeviceImpl","closeBoxLight Out iRst:"+iRst);
			}
			
			return iRst;
		}
	}
	
	
}
