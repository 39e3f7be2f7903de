/*
 * Adapts a serial keyboard driver to the KeyBoardCtrl interface. The constructor takes the port
 * path and baud rate from the device configuration, or from built-in defaults when no
 * configuration exists, and hands them to an HcpKeyBoardOfZT. Each operation locks on this object,
 * presets a device error code in the ErrorMessage, then calls OpenDevice followed by the driver
 * calls it needs. It returns 0 only when they succeed; otherwise it returns 1 and the preset code
 * stays in place. No method here calls CloseDevice, so between calls the port stays as the driver
 * leaves it.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.KeyBoardCtrl;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.Keyboard.HcpKeyBoardOfZT;
import com.ralvedex.hcp.control.Keyboard.HcpOfKeyboardCtrl;
import com.ralvedex.string.MyStringFormat;

/**
 * 键盘控制接口的实现
 */
public class KeyBoardCtrlImpl implements KeyBoardCtrl{

    // 键盘控制
    private HcpOfKeyboardCtrl mKeyBoard = null;
    
    /**
     * Starts from fixed defaults and replaces all three together when the configuration file
     * exists, so a key absent from an existing file does not fall back to its default.
     */
    public KeyBoardCtrlImpl() {

        String strType = "0";            // 键盘类型
        String strPath = "/dev/ttyS2";   // 键盘交互的串口文件
        String strRate = "9600";         // 键盘交互的波特率

        //满足条件，从键盘的配置文件中读取属性值
        if (DeviceConfig.IsExistProperties()) {
            // The type is read and logged but not passed to the driver; only the path and rate
            // reach SetParam.
            strType = DeviceConfig.GetProperty("KAYBOARD_TYPE");
            strPath = DeviceConfig.GetProperty("KAYBOARD_PATH");
            strRate = DeviceConfig.GetProperty("KAYBOARD_RATE");
        }

        // 设置键盘串口参数
        mKeyBoard = new HcpKeyBoardOfZT();
        MyLogFile.WriteLogFile("KeyBoardCtrlImpl", "create HcpKeyBoardOfZT obj");
        MyLogFile.WriteLogFile("KeyBoardCtrlImpl", "KAYBOARD_TYPE:" + strType + " KAYBOARD_PATH:" + strPath + " KAYBOARD_RATE:" + strRate);

        // The rate string is parsed as a decimal int, so "9600" becomes 9600; a value that is not
        // a plain integer makes the constructor throw NumberFormatException.
        mKeyBoard.SetParam(strPath, Integer.parseInt(strRate));
    }

    /**
     * init
     */
    @Override
    public int init(Context context, ErrorMessage emsg) {
        int iRst = 1;
        //set context.
        mKeyBoard.SetContext(context);
        // SetContext runs before the lock is taken; the lock then serialises this open-and-format
        // sequence against the other methods, which all synchronise on the same object.
        synchronized (this) {
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","init In");
            emsg.setErrorCode(ErrorMessageTable.KeyBoard_ErrorDevice);
            // && short-circuits, so FormatDevice is skipped when the open fails and the error code
            // stays KeyBoard_ErrorDevice.
            if (mKeyBoard.OpenDevice() == 0 &&   // 打开键盘串口文件
            		mKeyBoard.FormatDevice() == 0)      // 初始化键盘
            {
            	iRst = 0;
                emsg.setErrorCode(0);
            }
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","init Out iRst:" + iRst);
        }
        return iRst;
    }

	/**
	 * 开启键盘输入
	 */
    @Override
    public int startInput(ErrorMessage emsg) {
        int iRst = 1;
        synchronized (this) {
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","startInput In");
            emsg.setErrorCode(ErrorMessageTable.KeyBoard_ErrorDevice);
            if (mKeyBoard.OpenDevice() == 0 &&   // 打开键盘串口文件
            		mKeyBoard.StartInput() == 0) // 开启键盘输入
            {
                iRst = 0;
                emsg.setErrorCode(0);
            }
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","startInput Out iRst:" + iRst);
        }
        return iRst;
    }

	/**
	 * 停止键盘输入
	 */
    @Override
    public int stopInput(ErrorMessage emsg) {
        int iRst = 1;
        synchronized (this) {
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl", "startInput In");
            emsg.setErrorCode(ErrorMessageTable.KeyBoard_ErrorDevice);
            if (mKeyBoard.OpenDevice() == 0 && // 打开键盘串口文件
            	    mKeyBoard.StopInput() == 0) // 停止键盘输入
            {
                 iRst = 0;
                 emsg.setErrorCode(0);
            }
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","startInput Out iRst:" + iRst);
        }
        return iRst;
    }

    /**
     * get Key pressed data
     * 成功时错误码中返回读取到的数据长度
     */
    @Override
    public int getKeyPressData(byte[] pszKeyPressData, ErrorMessage emsg) {
        int iRst = 1;
        synchronized(this) {
            emsg.setErrorCode(ErrorMessageTable.KeyBoard_ErrorDevice);
            if (mKeyBoard.OpenDevice() == 0 ) {
            	//返回值>0 表示结果
            	int iLength = mKeyBoard.GetKeyPressValues(pszKeyPressData); 
            	// Only a positive length counts as success: a driver result of 3 gives return 0
            	// and error code 3, while 0 or a negative value gives return 1 with
            	// KeyBoard_ErrorDevice still set.
            	if (iLength > 0) {
            		iRst = 0;
            		MyLogFile.WriteLogFile("KeyBoardCtrlImpl", "getKeyPressData(Count) Ok:" + iLength);
            		// Here the error code field carries the number of bytes read into
            		// pszKeyPressData, not an error.
            		emsg.setErrorCode(iLength);
            	}
            }

        }
        return iRst;
    }

    /**
     * check devStatus
     */
    @Override
    public int getHardWareStatus(ErrorMessage emsg) {
        int iRst = 1;
        synchronized (this) {
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl", "getHardWareStatus In");
            //开始时候设置为设备错误
            emsg.setErrorCode(ErrorMessageTable.KeyBoard_ErrorDevice);
            // GetDeviceStatus is queried only after a successful open; a nonzero status leaves
            // KeyBoard_ErrorDevice set and the return at 1.
            if (mKeyBoard.OpenDevice() == 0 &&
            		mKeyBoard.GetDeviceStatus() == 0) // 键盘是否存在
            {
                iRst = 0;
                emsg.setErrorCode(0);
            }
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","getHardWareStatus Out iRst:" + iRst);
        }
        return iRst;
    }

    /**
     * 读取键盘的硬件版本信息
     */
    @Override
    public int getHardWareVersion(char[] pszRst, ErrorMessage emsg) {
        int iRst = 1;
        synchronized (this) {
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","getHardWareVersion In");
            //开始时候设置为设备错误
            emsg.setErrorCode(ErrorMessageTable.BarCodeReader_ErrorDevice);
            // Reading the version needs both an open port and a device status of 0. If either
            // fails, the code stays BarCodeReader_ErrorDevice.
            if (mKeyBoard.OpenDevice() == 0 && mKeyBoard.GetDeviceStatus() == 0)
            {
            	// The version string is fetched only after both checks pass and is copied into
            	// pszRst starting at index 0.
            	String strKeyVersion = mKeyBoard.GetHardWareVersionInFo();
                iRst = 0; // 操作成功
                MyStringFormat.StringToCharArray( pszRst, 0, strKeyVersion);
                MyLogFile.WriteLogFile("BarCodeReaderImpl","getHardWareVersion Info:" + strKeyVersion);
                emsg.setErrorCode( 0 );// 无错误
            }
            MyLogFile.WriteLogFile("KeyBoardCtrlImpl","getHardWareVersion Out iRst:" + iRst);
        }
        return iRst;
    }
}
