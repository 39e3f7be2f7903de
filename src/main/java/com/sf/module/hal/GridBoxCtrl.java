package com.sf.module.hal;

import com.sf.module.hal.bean.BoxInfo;
import com.sf.module.hal.bean.ErrorMessage;

import java.util.List;

/**
 * Both calls take BoxInfo lists. GridBox_* result codes use the 0x0008xxxx range.
 */
public interface GridBoxCtrl extends HardWare {

	/**
	 * 获取所有仓格信息的状态
	 * 
	 * @param boxInfo
	 * @param errMsg
	 * @return
	 */
   public abstract int getAllBoxInfo(List<BoxInfo> boxInfo,ErrorMessage errMsg);
   /**
    * 打开柜门
    * @param boxInfos
    * @param errMsg
    * @return
    */
   public abstract int openBoxDoors(List<BoxInfo> boxInfos,ErrorMessage errMsg);
}
