/*
 * Defines integer error codes for each hardware module and the message text for each code. A code
 * carries the module number in its upper 16 bits and a per-module number in its lower bits, and
 * success is 0 for every module. A static initializer writes each code and its text into two
 * parallel arrays at the same position. ErrorMessage.getErrorInfo scans those arrays to turn a
 * code into text.
 */
package com.sf.module.hal.bean;

public class ErrorMessageTable {

    /**
     * 所有模块错误码表开始
     */
    
    public static final int ErrorSuccess = 0x00000000; // 操作成功，无错误

    /**
     * Module bases sit in the upper 16 bits, and per-module values are added to them. For example,
     * BarCodeReader_ErrorTimeout is 0x00010000 + 0x3 = 0x00010003.
     */
    public static final int ErrorOfBarCodeReader = 0x00010000; // 条码模块
    public static final int ErrorOfBoxProcessor = 0x00020000; // TimeVector模块
    public static final int ErrorOfRfidCardReader = 0x00030000; // IC卡模块
    public static final int ErrorOfCamera = 0x00040000; // 摄像头模块

    /**
     * 以下为所有模块错误码表开始
     */
    public static final int BarCodeReader_ErrorSuccess = ErrorSuccess; // 条码操作成功
    /**
     * Within this module, Device is 1, Cancel is 2, Timeout is 3 and Unknown is 4, whatever order
     * the lines appear in.
     */
    public static final int BarCodeReader_ErrorUnknown = 0x00000004 + ErrorOfBarCodeReader; //其他未知错误
    public static final int BarCodeReader_ErrorDevice = 0x00000001 + ErrorOfBarCodeReader; //条码设备无法使用
    public static final int BarCodeReader_ErrorCancel = 0x00000002 + ErrorOfBarCodeReader; //用户取消扫码操作
    public static final int BarCodeReader_ErrorTimeout = 0x00000003 + ErrorOfBarCodeReader; //超时未响应，应该取消
    /**
     * 以上为条码模块错误码(BarCodeReader)
     */
    public static final int BoxProcessor_ErrorSuccess = ErrorSuccess; //操作成功，无错误

    /**
     * This module has no cancel code, so Timeout takes value 2, giving 0x00020002, while the
     * bar-code and card modules use 3.
     */
    public static final int BoxProcessor_ErrorUnknown = 0x00000004 + ErrorOfBoxProcessor; //其他未知错误
    public static final int BoxProcessor_ErrorDevice = 0x00000001 + ErrorOfBoxProcessor; //无效参数
    public static final int BoxProcessor_ErrorTimeout = 0x00000002 + ErrorOfBoxProcessor; //超时未响应，应该取消
    /**
     * 以上为TimeVector模块错误码(BoxProcessor)
     */
    public static final int RfidCardReader_ErrorSuccess = ErrorSuccess; //操作成功

    public static final int RfidCardReader_ErrorUnknown = 0x00000004 + ErrorOfRfidCardReader; //其他未知错误
    public static final int RfidCardReader_ErrorDevice = 0x00000001 + ErrorOfRfidCardReader; //IC卡设备无法使用
    public static final int RfidCardReader_ErrorCancel = 0x00000002 + ErrorOfRfidCardReader; //用户取消读卡操作
    public static final int RfidCardReader_ErrorTimeout = 0x00000003 + ErrorOfRfidCardReader; //超时未响应，应该取消
    /**
     * Beyond the four shared values, the card modules add key-type 5 and read-failure 6; ReadCard
     * here is 0x00030006.
     */
    public static final int RfidCardReader_ErrorKey = 0x00000005 + ErrorOfRfidCardReader; //秘钥类型错误
    public static final int RfidCardReader_ReadCard = 0x00000006 + ErrorOfRfidCardReader; //读卡过程中的错误
    /**
     * 以上为IC卡模块错误码(RfidCardReader)
     */
    public static final int Camera_ErrorSuccess = ErrorSuccess; //操作成功

    public static final int Camera_ErrorUnknown = 0x00000004 + ErrorOfCamera; //其他未知错误
    public static final int Camera_ErrorDevice = 0x00000001 + ErrorOfCamera; //摄像头设备无法使用
    public static final int Camera_ErrorFileSave = 0x00000002 + ErrorOfCamera; //文件存储错误
    public static final int Camera_ErrorTimeout = 0x00000003 + ErrorOfCamera; //超时未响应，应该取消
    /**
     * 以上为摄像头模块错误码(Camera)
     */
    public static final int Printer_ErrorSuccess = ErrorSuccess; //操作成功

    /**
     * From here on, codes are written as full literals with no base constant. Printer uses module
     * number 5 in the upper half, so NoPaper is 0x00050005.
     */
    public static final int Printer_ErrorUnknown = 0x00050004; //其他未知错误
    public static final int Printer_ErrorDevice = 0x00050001; //打印机设备无法使用
    public static final int Printer_ErrorPrint = 0x00050002; //打印数据错误
    public static final int Printer_ErrorDraw = 0x00050003; //设置数据错误
    public static final int Printer_ErrorNoPaper = 0x00050005; //打印机无纸错误
    /**
     * 以上为打印机模块错误码(Printer)
     */
    public static final int Gpio_ErrorSuccess = ErrorSuccess; //操作成功

    /**
     * Gpio follows the box-processor layout under module number 6: Device 1, Timeout 2, Unknown 4.
     */
    public static final int Gpio_ErrorUnknown = 0x00060004; //其他未知错误
    public static final int Gpio_ErrorDevice = 0x00060001; //GPIO设备无法使用
    public static final int Gpio_ErrorTimeout = 0x00060002; //超时未响应，应该取消
    /**
     * 以上为GPIO模块错误码(Gpio)
     */

    public static final int IDCardReader_ErrorSuccess = ErrorSuccess; //操作成功

    /**
     * Uses the same layout as RfidCardReader under module number 7, so ReadCard is 0x00070006.
     */
    public static final int IDCardReader_ErrorUnknown = 0x00070004; //其他未知错误
    public static final int IDCardReader_ErrorDevice = 0x00070001; //身份证读卡设备无法使用
    public static final int IDCardReader_ErrorCancel = 0x00070002; //用户取消读卡操作
    public static final int IDCardReader_ErrorTimeout = 0x00070003; //超时未响应，应该取消
    public static final int IDCardReader_ErrorKey = 0x00070005; //秘钥类型错误
    public static final int IDCardReader_ReadCard = 0x00070006; //读卡过程中的错误
    /**
     * 以上为身份证读卡模块错误码(IDCardReader)
     */
    public static final int GridBox_ErrorSuccess = ErrorSuccess; //操作成功

    /**
     * GridBox uses module number 8 with the three-code layout.
     */
    public static final int GridBox_ErrorUnknown = 0x00080004; //其他未知错误
    public static final int GridBox_ErrorDevice = 0x00080001; //GridBox设备无法使用
    public static final int GridBox_ErrorTimeout = 0x00080002; //超时未响应，应该取消
    /**
     * 以上为GridBox模块错误码(GridBox)
     */
    public static final int GasBox_ErrorSuccess = ErrorSuccess; //操作成功

    /**
     * GasBox uses module number 9.
     */
    public static final int GasBox_ErrorUnknown = 0x00090004; //其他未知错误
    public static final int GasBox_ErrorDevice = 0x00090001; //GasBox设备无法使用
    public static final int GasBox_ErrorTimeout = 0x00090002; //超时未响应，应该取消
    /**
     * 以上为GasBox模块错误码(ErrorOfGasBox)
     */
    public static final int KeyBoard_ErrorSuccess = ErrorSuccess; //操作成功

    /**
     * These equal the GasBox values, so a code alone does not say which module it came from. A
     * lookup hits the GasBox entry first, whose text reads the same.
     */
    public static final int KeyBoard_ErrorUnknown = 0x00090004; //其他未知错误
    public static final int KeyBoard_ErrorDevice = 0x00090001; //键盘设备无法使用
    public static final int KeyBoard_ErrorTimeout = 0x00090002; //超时未响应，应该取消
    /**
     * 以上为KeyBoard模块错误码(KeyBoard)
     */
    private static final int MAX_ERROR_COUNT = 256;
    /**
     * Position i pairs idxTable[i] with infoTable[i]. initTable fills 41 positions, and the
     * remaining slots hold 0 and null. Code 0 never reaches them because getErrorInfo handles it
     * before its search. Adding entries past 256 would throw during class initialization.
     */
    public static String[] infoTable = new String[MAX_ERROR_COUNT];
    public static int[] idxTable = new int[MAX_ERROR_COUNT];

    static {
        // Runs on the first use of the class, so the arrays are filled before getErrorInfo reads
        // them.
        initTable();
    }

    private static void initTable() {
        int i = 0;

        // Success must stay at position 0. getErrorInfo returns infoTable[0] for code 0 and starts
        // its search at position 1.
        initItem(i++, ErrorSuccess, "操作成功");

        //Begin: BarCodeReader 错误码信息
        initItem(i++, BarCodeReader_ErrorUnknown, "其他未知错误");
        initItem(i++, BarCodeReader_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, BarCodeReader_ErrorCancel, "用户取消扫码操作");
        initItem(i++, BarCodeReader_ErrorTimeout, "超时未响应");
        //End: BarCodeReader 错误码信息

        //Begin: BoxProcessor 错误码信息
        initItem(i++, BoxProcessor_ErrorUnknown, "其他未知错误");
        initItem(i++, BoxProcessor_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, BoxProcessor_ErrorTimeout, "超时未响应");
        //End: BoxProcessor 错误码信息

        //Begin: RfidCardReader 错误码信息
        initItem(i++, RfidCardReader_ErrorUnknown, "其他未知错误");
        initItem(i++, RfidCardReader_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, RfidCardReader_ErrorCancel, "用户取消扫码操作");
        initItem(i++, RfidCardReader_ErrorTimeout, "超时未响应");
        initItem(i++, RfidCardReader_ErrorKey, "秘钥类型的错误");
        initItem(i++, RfidCardReader_ReadCard, "读卡过程中的错误");
        //End: RfidCardReader 错误码信息

        //Begin: Camera 错误码信息
        initItem(i++, Camera_ErrorUnknown, "其他未知错误");
        initItem(i++, Camera_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, Camera_ErrorFileSave, "文件存储错误");
        initItem(i++, Camera_ErrorTimeout, "超时未响应");
        //End: Camera 错误码信息

        //Begin: Printer 错误码信息
        initItem(i++, Printer_ErrorUnknown, "其他未知错误");
        initItem(i++, Printer_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, Printer_ErrorPrint, "打印数据错误");
        initItem(i++, Printer_ErrorDraw, "设置数据错误");
        // The counter reaches 22 after this entry, following 1 success, 4 bar-code, 3 box, 6 card,
        // 4 camera and 4 earlier printer entries.
        initItem(i++, Printer_ErrorNoPaper, "打印机缺纸错误");
        //End: Printer 错误码信息

        //Begin: Gpio 错误码信息
        initItem(i++, Gpio_ErrorUnknown, "其他未知错误");
        initItem(i++, Gpio_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, Gpio_ErrorTimeout, "超时未响应");
        //End: Gpio 错误码信息

        //Begin: IDCardReader 错误码信息
        initItem(i++, IDCardReader_ErrorUnknown, "其他未知错误");
        initItem(i++, IDCardReader_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, IDCardReader_ErrorCancel, "用户取消扫码操作");
        initItem(i++, IDCardReader_ErrorTimeout, "超时未响应");
        initItem(i++, IDCardReader_ErrorKey, "秘钥类型的错误");
        initItem(i++, IDCardReader_ReadCard, "读卡过程中的错误");
        //End: IDCardReader 错误码信息

        //Begin: GridBox 错误码信息
        initItem(i++, GridBox_ErrorUnknown, "其他未知错误");
        initItem(i++, GridBox_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, GridBox_ErrorTimeout, "超时未响应");
        //End: GridBox 错误码信息

        //Begin: GasBox 错误码信息
        initItem(i++, GasBox_ErrorUnknown, "其他未知错误");
        initItem(i++, GasBox_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, GasBox_ErrorTimeout, "超时未响应");
        //End: GasBox 错误码信息

        //Begin: KeyBoard 错误码信息
        initItem(i++, KeyBoard_ErrorUnknown, "其他未知错误");
        initItem(i++, KeyBoard_ErrorDevice, "设备硬件或者连接错误");
        initItem(i++, KeyBoard_ErrorTimeout, "超时未响应");
        //End: KeyBoard 错误码信息

    }

    /**
     * Writes one code-text pair at iPos. The caller's i++ keeps positions consecutive, and reusing
     * a position overwrites the earlier pair.
     */
    private static void initItem(int iPos, int code, String info) {
        idxTable[iPos] = code;
        infoTable[iPos] = info;
    }
}
