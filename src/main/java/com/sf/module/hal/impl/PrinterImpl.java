package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.Printer;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.Printer.HcpPrinterOfSnbc;
import com.ralvedex.hcp.control.Printer.HcpPrinterOfSnbcL580;
import com.ralvedex.hcp.control.Printer.MyCpclCmd;
import com.ralvedex.string.MyStringFormat;

/**
 * 打印机接口的实现
 */
public class PrinterImpl implements Printer{
	
    // 打印机控制
    private HcpPrinterOfSnbc mPrinter = null;
    
    /**
     * The defaults apply only when no properties file exists. The type is only logged, and
     * HcpPrinterOfSnbcL580 is always built. The rate, width and height are all parsed with
     * Integer.parseInt, so any non-numeric value throws NumberFormatException here.
     */
    public PrinterImpl() {

        String strType = "0";                   // 打印机类型
        String strPath = "/dev/ttyUSB1";          // 打印机交互的串口文件
        String strRate = "19200";                 // 打印机交互的波特率
        String strPageWidth = "80";               // 打印机打印纸的宽度
        String strPageHeight = "220";             // 打印机打印纸的高度

        //从配置文件中获取打印机设置的属性参数
        if (DeviceConfig.IsExistProperties()) {
            strType = DeviceConfig.GetProperty("PRINTER_TYPE");
            strPath = DeviceConfig.GetProperty("PRINTER_PATH");
            strRate = DeviceConfig.GetProperty("PRINTER_RATE");
            strPageWidth = DeviceConfig.GetProperty("PRINTER_PAGE_WIDTH");
            strPageHeight = DeviceConfig.GetProperty("PRINTER_PAGE_HEIGHT");
        }
        MyLogFile.WriteLogFile("PrinterImpl", "PRINTER_TYPE:" + strType + " PRINTER_PATH:"
                + strPath + " PRINTER_RATE:" + strRate);

        mPrinter = new HcpPrinterOfSnbcL580();
        mPrinter.SetParam(strPath, Integer.parseInt(strRate), Integer.parseInt(strPageWidth),
                Integer.parseInt(strPageHeight));
    }

    /**
     * device is ok
     */
    @Override
    public int getHardWareStatus(ErrorMessage emsg) {
        // Pattern used by most printer methods: preset the device error code, open the port, do
        // one operation, then close. CloseDevice is called only when OpenDevice succeeded.
        int iRst = 1;
        synchronized(this) {
            MyLogFile.WriteLogFile("PrinterImpl","getHardWareStatus In");

            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
            // host is ok
            if (mPrinter.OpenDevice() == 0) {
                if (mPrinter.GetDeviceStatus() == 0) {
                    iRst = 0;
                    emsg.setErrorCode(0);
                }
                mPrinter.CloseDevice();
            }
            MyLogFile.WriteLogFile("PrinterImpl","getHardWareStatus Out iRst:" + iRst);
        }
        return iRst;
    }
    /**
     * local init device
     */
    @Override
    public int init(
    		Context context,
    		ErrorMessage emsg) {

        int iRst = 1;
        synchronized (this) {

            MyLogFile.WriteLogFile("PrinterImpl","init In");

            mPrinter.SetContext(context);
            // 初始设置为设备错误
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);

            if (mPrinter.OpenDevice() == 0) {

                if (mPrinter.FormatDevice() == 0) {
                    MyLogFile.WriteLogFile("PrinterImpl", "FormatDev: Ok");
                    iRst = 0;
                    emsg.setErrorCode(0);
                }
                mPrinter.CloseDevice();
            }
            MyLogFile.WriteLogFile("PrinterImpl","init Out iRst:" + iRst);
        }
        return iRst;
    }

    /**
     * printDrawData
     */
    @Override
    public int printDrawData(ErrorMessage emsg) {
        // No drawing data is sent here. Success means only that the port opens and the status
        // reads 0.
        int iRst = 1;
        synchronized(this) {
            MyLogFile.WriteLogFile("PrinterImpl","printDrawData In");
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
            // 设置错误上报
            if (mPrinter.OpenDevice() == 0) {
                // 没有错误,进行打印机状态检测
                if (mPrinter.GetDeviceStatus() == 0) {
                    iRst = 0;
                    // 无错误
                    emsg.setErrorCode(0);
                }
                mPrinter.CloseDevice();
            }
            MyLogFile.WriteLogFile("PrinterImpl","printDrawData Out iRst:" + iRst);
        }
        return iRst;
    }

    /**
     * cutPaper
     */
    @Override
    public int cutPaper(ErrorMessage emsg) {
        int iRst = 1;
        synchronized(this) {
            MyLogFile.WriteLogFile("PrinterImpl","cutPaper In");
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
            // 设置错误上报
            if (mPrinter.OpenDevice() == 0) {
                // 没有错误,进行切纸
                if (mPrinter.CutPaper() == 0) {
                    iRst = 0;
                    // 无错误
                    emsg.setErrorCode(0);
                }
                mPrinter.CloseDevice();
            }
            MyLogFile.WriteLogFile("PrinterImpl","cutPaper Out iRst:" + iRst);
        }
        return iRst;
    }

    /**
     * getHasPaper
     */
    @Override
    public int getHasPaper(ErrorMessage emsg) {
        // The return value is 0 whenever the port opens, even with no paper. Paper state comes back
        // only in the error code: 0 means paper is present, Printer_ErrorNoPaper means none.
        // Callers must check emsg, not the return value.
        int iRst = 1;
        synchronized(this) {
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
            // 设置错误上报
            if (mPrinter.OpenDevice() == 0) {
                iRst = 0;
                // 没有错误,进行缺纸检测
                int iErrorCode = 0;
                if (mPrinter.HasPaper() == false) {
                    iErrorCode = ErrorMessageTable.Printer_ErrorNoPaper;
                }
                emsg.setErrorCode(iErrorCode);
                MyLogFile.WriteLogFile("PrinterImpl","getHasPaper ErrorCode:" + iErrorCode);
                mPrinter.CloseDevice();
            }
        }
        return iRst;
    }

    /**
     * getNearEndPaper
     */
    @Override
    public int getNearEndPaper(ErrorMessage emsg) {
        // Returns 1 if the port fails to open or the status is nonzero. In both cases the error
        // code stays Printer_ErrorDevice. Otherwise it returns 0, and the code is
        // Printer_ErrorNoPaper, the same value used for no paper, when the paper is near its end,
        // or 0 when there is plenty.
        int iRst = 1;
        synchronized(this) {
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
            // 设置错误上报
            if (mPrinter.OpenDevice() == 0) {
                iRst = 0;
                // 没有错误,进行打印机状态检测
                if (mPrinter.GetDeviceStatus() != 0) {
                    MyLogFile.WriteLogFile("PrinterImpl","getNearEndPaper Device Error");
                    iRst = 1;
                }
                else
                {
                    int iErrorCode = 0;
                    if (mPrinter.HasNearPaper()) {
                        iErrorCode = ErrorMessageTable.Printer_ErrorNoPaper;
                    }
                    emsg.setErrorCode(iErrorCode);
                    MyLogFile.WriteLogFile("PrinterImpl","getNearEndPaper ErrorCode:" + iErrorCode);
                }
                mPrinter.CloseDevice();
            }
        }
        return iRst;
    }

    /**
     * directly printing, make sure the data is valid
     * 打印内容为CPCL字符串指令
     */
    @Override
    public int printRawData(
    		String strCmds,
    		ErrorMessage emsg) {

        // Error codes: Printer_ErrorDevice if the port or status check fails, Printer_ErrorPrint if
        // the send is rejected, 0 if sent.
        int iRst = 1;

        synchronized(this) {
            MyLogFile.WriteLogFile("PrinterImpl","printRawData In");
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
            // 设置错误上报

            if (mPrinter.OpenDevice() == 0) {
            	
                // host is ok
            	if (mPrinter.GetDeviceStatus() == 0) {
            	// 字符串指令转换为字节指令
            		byte[]	pszCmd = MyCpclCmd.GetPrintText(strCmds);
            		// The CPCL text is turned into bytes only after the status check passes.
            		if (mPrinter.SendCmd(pszCmd, false)) {//send print Command
                            iRst = 0;
                            // 无错误
                            emsg.setErrorCode(0);
            		}
            		else
            		{
            			emsg.setErrorCode(ErrorMessageTable.Printer_ErrorPrint);
            		}
            	}

            	mPrinter.CloseDevice();
            }
            MyLogFile.WriteLogFile("PrinterImpl","printRawData Out iRst:" + iRst);
        }
        return iRst;
    }

    /**
     * 直接发送字节指令的打印
     */
	@Override
	public synchronized int sendRawData(byte[] szData, int iDataLength, ErrorMessage emsg) {
		// Unlike printRawData, no device status check is made before sending.
		int iRst = 1;
        MyLogFile.WriteLogFile("PrinterImpl","sendRawData In");
        emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
        // 设置错误上报

        if (mPrinter.OpenDevice() == 0) {
     		// Only the first iDataLength bytes are sent. For example, a 10-byte buffer with length
     		// 6 sends bytes 0 to 5. A negative length makes new byte[] throw
     		// NegativeArraySizeException.
     		byte[]	pszCmd = new byte[iDataLength];
     		MyStringFormat.memcpy(pszCmd, 0, szData,
    				0,	iDataLength);

    		if (mPrinter.SendCmd(pszCmd, false)) {//send print Command
                    iRst = 0;
                    // 无错误
                    emsg.setErrorCode(0);
    		}
    		else
    		{
    			emsg.setErrorCode(ErrorMessageTable.Printer_ErrorPrint);
    		}
              

            mPrinter.CloseDevice();
        }

        MyLogFile.WriteLogFile("PrinterImpl","sendRawData Out iRst:" + iRst);

        return iRst;
	}
    /**
     * Obtain the width of the print paper
     */
    @Override
    public int getPageWidth(ErrorMessage emsg) {
        // A width of 0 or more is success, and the width is returned in the error code field. For
        // example, an 80 from the driver gives a return of 0 and an error code of 80. A negative
        // width gives a return of 1 and code Printer_ErrorPrint, a port that does not open 1 and
        // Printer_ErrorDevice.
        int iRst = 1;

        synchronized(this) {
            MyLogFile.WriteLogFile("PrinterImpl","getPageWidth In");
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);

            // host is ok
            if (mPrinter.OpenDevice() == 0) {
                int iPageWidth = mPrinter.GetPaperWidth();
                if (iPageWidth >= 0) {
                    iRst = 0;
                    emsg.setErrorCode(iPageWidth);
                }
                else
                {
                    iRst = 1;
                    emsg.setErrorCode(ErrorMessageTable.Printer_ErrorPrint);
                }
                mPrinter.CloseDevice();
            }

            MyLogFile.WriteLogFile("PrinterImpl","getPageWidth Out iRst:" + iRst);
        }
        return iRst;
    }

    /**
     * 释放资源，需要对象再次重新打开
     */
    @Override
    public int releasePrinterDevice(ErrorMessage emsg) {
        synchronized (this) {
            MyLogFile.WriteLogFile("PrinterImpl", "releaseBoxDevice In");

            int iRst = 0;

            // Always returns 0, whatever MyFinalize does.
            mPrinter.MyFinalize();

            MyLogFile.WriteLogFile("PrinterImpl", "releaseBoxDevice Out iRst:" + iRst);
            return iRst;
        }
    }

    /**
     * 读取打印机的硬件版本信息
     */
    @Override
    public int getHardWareVersion(char[] pszRst, ErrorMessage emsg) {
        int iRst = 1;
        String strPrintVersion;

        synchronized(this) {
            MyLogFile.WriteLogFile("PrinterImpl","getHardWareVersion In");
            
            emsg.setErrorCode(ErrorMessageTable.Printer_ErrorDevice);
            // 设置错误上报

            if (mPrinter.OpenDevice() == 0) {
				// Unlike the keyboard version, no status check is made before reading the version.
				// The string is copied into pszRst from index 0.
				strPrintVersion = mPrinter.GetHardWareVersionInFo();
                iRst = 0;
                MyLogFile.WriteLogFile("PrinterImpl","getHardWareVersion Info:" + strPrintVersion);
                MyStringFormat.StringToCharArray(	pszRst, 0, strPrintVersion);
                // 无错误
                emsg.setErrorCode(0);
                mPrinter.CloseDevice();
            }

            MyLogFile.WriteLogFile("PrinterImpl","getHardWareVersion Out iRst:" + iRst);
        }
        return iRst;
    }
}
