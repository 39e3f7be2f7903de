/*
 * Drives a locker cabinet controller (HcpIoCabinetOfSnbc) behind the BoxProcessor interface. Box
 * codes such as "B23" are turned into a cabinet number and a box number before the controller is
 * called. The constructor reads settings from DeviceConfig properties when they exist and
 * otherwise keeps built-in defaults, then hands the port path and baud rate to the controller.
 * Most hardware operations follow one pattern: lock this object, preset the ErrorMessage to
 * BoxProcessor_ErrorDevice, open the device, run controller calls (some retried up to
 * m_iMaxErrorTimes times), close the device, and return 0 for success or 1 for failure. The drop
 * box, courier drop box and control box helpers each build a one-element BoxInfo list and pass it
 * to getAllBoxInfo, OpenorCloseBoxDoors or EnableorDisableDropBoxCount.
 */
package com.sf.module.hal.impl;

import android.content.Context;

import com.sf.module.hal.BoxProcessor;
import com.sf.module.hal.bean.BoxInfo;
import com.sf.module.hal.bean.ErrorMessage;
import com.sf.module.hal.bean.ErrorMessageTable;
import com.ralvedex.device.config.DeviceConfig;
import com.ralvedex.device.config.MyLogFile;
import com.ralvedex.hcp.control.IoCabinet.HcpIoCabinetOfSnbc;
import com.ralvedex.string.MyStringFormat;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Configuration fields are set once by CreateBoxProcessor. mMapStatus only holds data for the
 * duration of one getAllBoxInfo call.
 */
public class BoxProcessorImpl implements BoxProcessor {

	/**
	 * 内部类，当前状态
	 * 
	 */
	private class BoxStatus {

		// 最小格口架
		private final int m_iMinBoxId = 1;

		// 最大格口架
		private final int m_iMaxBoxId = 24;

		/**
		 * 格口打开状态 第n位代表第n个格口,1打开,0关闭
		 */
		public int iOpenCloseStatus;

		/**
		 * 格口快件状态 第n位代表第n个格口,1有快件,0无快件
		 */
		public int iObjectStatus;

		// 获取第iPos个格口对应的状态位
		// return 1该位置位, 0该位未置位或位置超出范围
		public int GetStatusFlag(int iFlag, int iPos) {
			// Reads one bit of a status word. Box n maps to bit n-1, and positions outside 1..24
			// always give 0.
			int iRst = 0;

			if (iPos >= m_iMinBoxId && iPos <= m_iMaxBoxId) {
				// Example: iFlag 0x05 and iPos 3 give 1<<2 = 4, and 5 & 4 = 4 > 0, so the result
				// is 1. iPos 2 gives 5 & 2 = 0, so the result is 0. Box 24 tests 1<<23 = 0x800000.
				iRst = (iFlag & (1 << (iPos - 1))) > 0 ? 1 : 0;
			}

			return iRst;
		}
	}

	/**
	 * Keyed by cabinet number (1 for 'A'). Several boxes in the same cabinet then share one pair
	 * of status reads within a single getAllBoxInfo call.
	 */
	private HashMap<Integer, BoxStatus> mMapStatus = new HashMap<Integer, BoxStatus>();

	// 柜子控制实例对象
	private HcpIoCabinetOfSnbc mIoCabinet = null;

	// 柜子配置路径
	private String strPath = "/dev/ttyS2";

	// 柜子通讯通道波特率
	private String strRate = "9600";

	// 柜子连接列表
	private String strCabinet = "A";

	// 控制格口
	private String strControlBox = "A23";

	// 投件箱位置,A块第24个格口
	private String strDropInBox = "A24";

	// 代投放件排件口位置,B块第23个格口
	private String strCourierDropInBox = "B23";

	// 柜子最大出错次数
	private String strErrorTimes = "1";

	// 子柜最大出错次数
	private int m_iMaxErrorTimes = 1;

	// 读写块最大出错次数
	private int m_iWriteBlockErrorTimes = 1;

	// 柜子编号起始标志
	private final String strCabinetFirstFlag = "A";

	/**
	 * Used only for log output: cabinet number n is shown as the letter at index n-1, so 3 is
	 * shown as 'C'.
	 */
	private final String strCabinetTable = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	/**
	 * Passing null leaves the port path to the IOCABINET_PATH property, or to "/dev/ttyS2" when no
	 * properties file exists.
	 */
	public BoxProcessorImpl() {
		CreateBoxProcessor(null);
	}

	/**
	 * A non-empty argument takes priority over both the property and the default path.
	 */
	public BoxProcessorImpl(String strPath) {
		CreateBoxProcessor(strPath);
	}

	/**
	 * Steps run in this order: read properties, apply the path override, create the controller
	 * with the cabinet list, fill fallbacks, parse the retry count, and finally pass path and rate
	 * to the controller.
	 */
	private void CreateBoxProcessor(String strCreatePath) {

		// When a properties file exists, all seven fields are replaced by property values. Box
		// codes and the error count get fallbacks below if the value is null or empty; path, rate
		// and cabinet list get none.
		if (DeviceConfig.IsExistProperties()) {
			strPath = DeviceConfig.GetProperty("IOCABINET_PATH");

			strRate = DeviceConfig.GetProperty("IOCABINET_RATE");
			strCabinet = DeviceConfig.GetProperty("IOCABINET_LIST");
			strControlBox = DeviceConfig
					.GetProperty("IOCABINET_CONTROLBOX");
			strDropInBox = DeviceConfig
					.GetProperty("IOCABINET_DROPINBOX");
			strCourierDropInBox = DeviceConfig
					.GetProperty("IOCABINET_COURIERDROPINBOX");

			strErrorTimes = DeviceConfig
					.GetProperty("IOCABINET_ERROR_TIMES");

		}

		// A non-empty constructor path overrides IOCABINET_PATH, and the built-in default path
		// when there is no properties file.
		if (strCreatePath != null && strCreatePath.isEmpty() == false) {
			strPath = strCreatePath;
		}

		// The controller gets the cabinet list here, but the path and rate only at the end through
		// SetParam.
		mIoCabinet = new HcpIoCabinetOfSnbc(strCabinet);

		MyLogFile.WriteLogFile("BoxProcessorImpl",
				"create HcpIoCabinetOfSnbc obj");

		MyLogFile.WriteLogFile(
				"BoxProcessorImpl",
				"IOCABINET_PATH:" + strPath + " IOCABINET_RATE:" + strRate
						+ " IOCABINET_LIST:" + strCabinet);

		// Empty or null box codes go back to the defaults, so later charAt(0) and substring(1)
		// calls have a code to work on.
		if (strCourierDropInBox == null || "".equals(strCourierDropInBox))
			strCourierDropInBox = "B23";

		if (strDropInBox == null || "".equals(strDropInBox))
			strDropInBox = "A24";

		if (strControlBox == null || "".equals(strControlBox))
			strControlBox = "A23";

		// An empty IOCABINET_ERROR_TIMES gives 3 attempts. Without a properties file, the field
		// default "1" gives 1 attempt.
		if (strErrorTimes == null || "".equals(strErrorTimes))
			m_iMaxErrorTimes = 3;
		else {
			// This sets the number of attempts in every retry loop; for example, "2" lets a
			// failing call run twice. A value of 0 or less runs no attempt, so the -6 seeds stay
			// and the operation reports failure. Non-numeric text throws NumberFormatException out
			// of the constructor.
			m_iMaxErrorTimes = Integer.parseInt(strErrorTimes);
		}

		MyLogFile.WriteLogFile("BoxProcessorImpl", "IOCABINET_CONTROLBOX:"
				+ strControlBox);

		MyLogFile.WriteLogFile("BoxProcessorImpl", "IOCABINET_DROPINBOX:"
				+ strDropInBox);

		MyLogFile.WriteLogFile("BoxProcessorImpl",
				"IOCABINET_COURIERDROPINBOX:" + strCourierDropInBox);

		// The rate string is parsed here, so a non-numeric IOCABINET_RATE throws
		// NumberFormatException from the constructor.
		mIoCabinet.SetParam(strPath, Integer.parseInt(strRate));
	}

	// @see
	// com.sf.module.hal.BoxProcessor#releaseBoxDevice(com.sf.module.hal.bean
	// .ErrorMessage)
	@Override
	public int releaseBoxDevice(ErrorMessage errorMessage) {
		// MyFinalize runs whatever state the device is in. The method always returns 0 and leaves
		// errorMessage unchanged.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "releaseBoxDevice In");

			int iRst = 0;
			mIoCabinet.MyFinalize();

			MyLogFile.WriteLogFile("BoxProcessorImpl", "releaseBoxDevice Out"
					+ " iRst:" + iRst);

			return iRst;
		}
	}

	/**
	 * 获取硬件状态
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0：连接成功 1：链接失败
	 */
	@Override
	public int getHardWareStatus(ErrorMessage errorMessage) {
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "getHardWareStatus In");

			// Success needs three checks in order: the device opens, GetDeviceStatus returns 0,
			// and IsConnectCabinet returns 0.
			int iRst = 1;

			// The failure code BoxProcessor_ErrorDevice is set up front and cleared only on
			// success, so every early exit reports failure.
			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				// 判断硬件状态及柜子连接是否正常
				if (mIoCabinet.GetDeviceStatus() == 0
						&& mIoCabinet.IsConnectCabinet() == 0) {
					iRst = 0;
					errorMessage.setErrorCode(0);
				}

				// CloseDevice runs only if OpenDevice succeeded. Its argument is true when this
				// call failed, a pattern every operation here repeats.
				mIoCabinet.CloseDevice(iRst != 0);
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl", "getHardWareStatus Out"
					+ " iRst:" + iRst);

			return iRst;
		}
	}

	/**
	 * The return value and error code come from getHardWareStatus.
	 */
	@Override
	public int init(Context context, ErrorMessage errorMessage) {
		int iRst = 0;
		// The context is set and FormatDevice is called before the first status check.
		mIoCabinet.SetContext(context);
		mIoCabinet.FormatDevice();

		MyLogFile.WriteLogFile("BoxProcessorImpl", "call init");
		iRst = getHardWareStatus(errorMessage);
		return iRst;
	}

	/**
	 * 获取箱子信息
	 * 
	 * @param boxInfos
	 *            传入需要获取的箱子编号列表，包括当前状态
	 * @param errorMessage
	 *            出错信息
	 * @return 0：获取成功 1：获取失败
	 */
	@Override
	public int getAllBoxInfo(List<BoxInfo> boxInfos,
			ErrorMessage errorMessage) {
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "getAllBoxInfo In");

			// Failure is the default. Only a fully processed list sets the result to 0 and the
			// error code to 0.
			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			// If the open fails, nothing is closed and mMapStatus is not touched. Nothing was
			// added to it, so it stays empty.
			if (mIoCabinet.OpenDevice() == 0) {

				if (mIoCabinet.GetDeviceStatus() == 0) {
					boolean bRtn = true;
					String strLog = "";
					// Each code is split into cabinet and box. For "B23", 'B' - 'A' + 1 = 2 and
					// substring(1) parses to 23. A code whose tail is not a number throws
					// NumberFormatException.
					for (BoxInfo mboxInfo : boxInfos) {
						// 获取柜子编号
						int iCabinet = mboxInfo.getBoxNo().charAt(0)
								- strCabinetFirstFlag.charAt(0) + 1;

						int iBox = Integer.parseInt(mboxInfo.getBoxNo()
								.substring(1, mboxInfo.getBoxNo().length()));

						// A hit means an earlier box in this list already read this cabinet, so no
						// controller call is made.
						BoxStatus tBoxStatus = mMapStatus.get(iCabinet);

						if (tBoxStatus == null) {
							int iTimes = 0;

							// 格口开闭状态
							int iOpenClose = -6;

							// The -6 seed forces the first attempt. The loop stops at the first
							// non-negative result or after m_iMaxErrorTimes attempts.
							for (iTimes = 0; iTimes < m_iMaxErrorTimes
									&& iOpenClose < 0; iTimes++) {
								// 获取柜子状态
								iOpenClose = mIoCabinet
										.GetBoxOpenCloseStatus(iCabinet);

								MyLogFile.WriteLogFile("BoxProcessorImpl",
										"GetBoxOpenCloseStatus:" + iOpenClose);
							}

							boolean bIsOpenCloseStatusOk = iOpenClose >= 0;

							iTimes = 0;

							// 有无快件
							int iObj = -6;

							// If the open/close read failed, the bIsOpenCloseStatusOk condition
							// skips this loop entirely and iObj stays -6.
							for (iTimes = 0; iTimes < m_iMaxErrorTimes
									&& iObj < 0 && bIsOpenCloseStatusOk; iTimes++) {
								iObj = mIoCabinet.GetBoxObjectStatus(iCabinet);

								MyLogFile.WriteLogFile("BoxProcessorImpl",
										"GetBoxObjectStatus:" + iObj);
							}

							boolean bIsObjectStatusOk = iObj >= 0;

							// A failed read for any cabinet stops the whole list. Boxes already
							// handled keep their new statuses, later boxes keep what the caller
							// put in, and the result is 1.
							if (bIsOpenCloseStatusOk == false
									|| bIsObjectStatusOk == false) {
								bRtn = false;
								break;
							}

							MyLogFile.WriteLogFile("BoxProcessorImpl",
									"Cabinet Status:<"
											+ mboxInfo.getBoxNo().charAt(0)
											+ ">" + "(" + iOpenClose + "," + iObj + ")");

							tBoxStatus = new BoxStatus();

							tBoxStatus.iOpenCloseStatus = iOpenClose;

							tBoxStatus.iObjectStatus = iObj;

							mMapStatus.put(iCabinet, tBoxStatus);
						}

						if (tBoxStatus == null) {
							bRtn = false;
							break;
						}

						// Both statuses are written as "1" or "0" strings. For example, an
						// open/close word of 0x800000 gives "1" for box 24 and "0" for every other
						// box.
						String strOpenClose = String.valueOf(tBoxStatus
								.GetStatusFlag(tBoxStatus.iOpenCloseStatus,
										iBox));

						String strObj = String.valueOf(tBoxStatus
								.GetStatusFlag(tBoxStatus.iObjectStatus, iBox));

						mboxInfo.setOpenStatus(strOpenClose);

						mboxInfo.setStorageStatus(strObj);

						strLog = strLog + mboxInfo.getBoxNo() + "<"
								+ strOpenClose + "," + strObj + "> ";
					}

					// bRtn is still true only if the loop reached the end of the list. An empty
					// list therefore also counts as success.
					if (bRtn) {
						iRst = 0;
						errorMessage.setErrorCode(0);
					}

					MyLogFile.WriteLogFile("BoxProcessorImpl",
							"Box List Status:" + strLog);
				}

				// Runs after a device-status failure as well. Clearing the map makes the next call
				// read fresh hardware state.
				mIoCabinet.CloseDevice(iRst != 0);

				mMapStatus.clear();
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl", "getAllBoxInfo out"
					+ " iRst:" + iRst);

			return iRst;
		}
	}

	/**
	 * 打开对应所有箱门
	 * 
	 * @param boxInfos
	 *            传入需要打开的箱子编号列表
	 * @param errorMessage
	 *            出错信息
	 * @return 0：打开成功 1：打开失败
	 */
	@Override
	public int openBoxDoors(List<BoxInfo> boxInfos,
			ErrorMessage errorMessage) {
		// Flag 1 selects opening. The helper relies on this lock because it takes none itself.
		synchronized (this) {
			return OpenorCloseBoxDoors(boxInfos,
					1, errorMessage);
		}
	}

	/**
	 * 打开或者关闭箱门
	 * 
	 * @param boxInfos
	 *            传入需要打开的箱子编号列表
	 * @param iFlag
	 *            打开或者关闭标志，1打开，0关闭
	 * @param errorMessage
	 *            出错信息
	 * @return 0：打开成功 1：打开失败
	 */
	private int OpenorCloseBoxDoors(List<BoxInfo> boxInfos,
			int iFlag, ErrorMessage errorMessage) {
		MyLogFile.WriteLogFile("BoxProcessorImpl", "OpenorCloseBoxDoors In");

		// Used by openBoxDoors with flag 1 and closeDropBox with flag 0. Both hold the object's
		// monitor before calling it.
		int iRst = 1;

		errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

		if (mIoCabinet.OpenDevice() == 0) {

			if (mIoCabinet.GetDeviceStatus() == 0) {
				boolean bRtn = true;
				for (BoxInfo mboxInfo : boxInfos) {
					// 获取柜子编号
					int iCabinet = mboxInfo.getBoxNo().charAt(0)
							- strCabinetFirstFlag.charAt(0) + 1;

					// Box codes are parsed the same way as in getAllBoxInfo; for example, "A24"
					// gives cabinet 1 and box 24.
					int iBox = Integer.parseInt(mboxInfo.getBoxNo().substring(1,
							mboxInfo.getBoxNo().length()));

					// 打开或关闭格口
					int iOpenorCloseRst = -6;

					// Each box is retried on its own. A negative result after all attempts stops
					// the list.
					for (int iTimes = 0; iTimes < m_iMaxErrorTimes
							&& iOpenorCloseRst < 0; iTimes++) {
						iOpenorCloseRst = mIoCabinet.OpenorCloseBox(iCabinet,
								iBox, iFlag);

						if (iFlag == 1)
							MyLogFile.WriteLogFile("BoxProcessorImpl",
									"OpenBox:" + mboxInfo.getBoxNo() + "="
											+ iOpenorCloseRst);
						else
							MyLogFile.WriteLogFile("BoxProcessorImpl",
									"CloseBox:" + mboxInfo.getBoxNo() + "="
											+ iOpenorCloseRst);

					}

					// Boxes before the failing one have already been switched and keep their
					// updated open status.
					if (iOpenorCloseRst < 0) {
						bRtn = false;
						break;
					}

					// When opening, the controller result is stored as is, so 1 becomes "1". When
					// closing, a result of 1 becomes "0" and any other non-negative result becomes
					// "1". This is why closeDropBox treats "0" as success.
					mboxInfo.setOpenStatus(String
							.valueOf((iFlag == 1 ? iOpenorCloseRst
									: (iOpenorCloseRst == 1 ? 0 : 1))));
				}

				if (bRtn) {
					iRst = 0;
					errorMessage.setErrorCode(0);
				}
			}

			mIoCabinet.CloseDevice(iRst != 0);
		}
		MyLogFile.WriteLogFile("BoxProcessorImpl", "OpenorCloseBoxDoors Out"
				+ " iRst:" + iRst);

		return iRst;
	}

	/**
	 * 判断投件口是否满件
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0：满件 1：未满件或获取失败
	 */
	@Override
	public int isfullDropBox(ErrorMessage errorMessage) {
		// Returns 0 when the drop box reports an item (full), not when the lookup merely succeeds.
		int iRst;

		List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

		BoxInfo BoxA = new BoxInfo();

		// These seeds are overwritten when getAllBoxInfo succeeds. On failure the storage status
		// is never checked.
		BoxA.setOpenStatus("0");

		BoxA.setStorageStatus("0");

		BoxA.setBoxNo(strDropInBox);

		boxInfos.add(BoxA);

		iRst = 0;

		if (getAllBoxInfo(boxInfos, errorMessage) != 0) {
			iRst = 1;
		} else if (BoxA.getStorageStatus().equals("1") != true) {
			iRst = 1;
			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
		}

		return iRst;
	}

	/**
	 * 代投放件排件口是否打开
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0：排件口已打开 1：排件口未打开
	 */
	@Override
	public int isOpenCourierDropBox(ErrorMessage errorMessage) {

		// getAllBoxInfo locks this object again. Java monitors are reentrant, so the nested lock
		// is taken without blocking.
		synchronized (this) {

			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strCourierDropInBox);

			boxInfos.add(BoxA);

			int iRst = 0;

			// Success needs both a good read and an open status of "1" for the courier box.
			if (getAllBoxInfo(boxInfos, errorMessage) != 0) {
				iRst = 1;
			} else if (BoxA.getOpenStatus().equals("1") != true) {
				iRst = 1;
				errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#openControlBox(com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int openControlBox(ErrorMessage errorMessage) {
		// Opens the control box through openBoxDoors. An open status other than "1" afterwards
		// counts as failure.
		synchronized (this) {

			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strControlBox);

			boxInfos.add(BoxA);

			int iRst = 0;

			if (openBoxDoors(boxInfos, errorMessage) != 0) {
				iRst = 1;
			} else if (BoxA.getOpenStatus().equals("1") != true) {
				iRst = 1;
				errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#isOpenControlBox(com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int isOpenControlBox(ErrorMessage errorMessage) {
		// Same pattern as the other checks, applied to the control box's open status.
		synchronized (this) {

			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strControlBox);

			boxInfos.add(BoxA);

			int iRst = 0;

			if (getAllBoxInfo(boxInfos, errorMessage) != 0) {
				iRst = 1;
			} else if (BoxA.getOpenStatus().equals("1") != true) {
				iRst = 1;
				errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			}

			return iRst;
		}
	}

	/**
	 * 投件箱是否打开
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0：投件箱已打开 1：投件箱未打开
	 */
	@Override
	public int isOpenDropBox(ErrorMessage errorMessage) {
		// Returns 0 only when the drop box reads as open.
		synchronized (this) {

			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strDropInBox);

			boxInfos.add(BoxA);

			int iRst = 0;

			if (getAllBoxInfo(boxInfos, errorMessage) != 0) {
				iRst = 1;
			} else if (BoxA.getOpenStatus().equals("1") != true) {
				iRst = 1;
				errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			}

			return iRst;
		}
	}

	/**
	 * 打开代投放件排件口
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0：打开成功 1：打开失败
	 */
	@Override
	public int openCourierDropBox(ErrorMessage errorMessage) {
		// After a successful open, the box's open status is the controller's raw result. Anything
		// but 1 counts as failure.
		synchronized (this) {

			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strCourierDropInBox);

			boxInfos.add(BoxA);

			int iRst = 0;

			if (openBoxDoors(boxInfos, errorMessage) != 0) {
				iRst = 1;
			} else if (BoxA.getOpenStatus().equals("1") != true) {
				iRst = 1;
				errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			}

			return iRst;
		}
	}

	/**
	 * 打开投件箱
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0：打开成功 1：打开失败
	 */
	@Override
	public int openDropBox(ErrorMessage errorMessage) {
		// Same open-and-verify sequence as openCourierDropBox, applied to the drop box.
		synchronized (this) {
			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strDropInBox);

			boxInfos.add(BoxA);

			int iRst = 0;

			if (openBoxDoors(boxInfos, errorMessage) != 0) {
				iRst = 1;
			} else if (BoxA.getOpenStatus().equals("1") != true) {
				iRst = 1;
				errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			}

			return iRst;
		}
	}

	/**
	 * 关闭投件箱
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0：关闭成功 1：关闭失败
	 */
	@Override
	public int closeDropBox(ErrorMessage errorMessage) {
		// Calls the helper with flag 0. Success needs the mapped open status to be "0", which
		// means the controller returned 1.
		synchronized (this) {

			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("1");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strDropInBox);

			boxInfos.add(BoxA);

			int iRst = 0;

			if (OpenorCloseBoxDoors(boxInfos,
					0, errorMessage) != 0) {
				iRst = 1;
			} else if (BoxA.getOpenStatus().equals("0") != true) {
				iRst = 1;
				errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);
			}

			return iRst;
		}
	}

	/**
	 * 启用或者禁用投件箱计数
	 * 
	 * @param boxInfos
	 *            传入需要操作的箱子编号列表
	 * @param iFlag
	 *            启用或者禁用标志，1启用，0禁用
	 * @param errorMessage
	 *            出错信息
	 * @return 0:成功, 1:失败
	 */
	private int EnableorDisableDropBoxCount(List<BoxInfo> boxInfos,
			int iFlag, ErrorMessage errorMessage) {
		// Same open, check, retry and close shape as OpenorCloseBoxDoors. It only reads each
		// BoxInfo's code and writes nothing back.
		MyLogFile.WriteLogFile("BoxProcessorImpl",
				"EnableorDisableDropBoxCount In");

		int iRst = 1;

		errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

		if (mIoCabinet.OpenDevice() == 0) {
			if (mIoCabinet.GetDeviceStatus() == 0) {
				boolean bRtn = true;
				for (BoxInfo mboxInfo : boxInfos) {
					// 获取柜子编号
					int iCabinet = mboxInfo.getBoxNo().charAt(0)
							- strCabinetFirstFlag.charAt(0) + 1;

					int iBox = Integer.parseInt(mboxInfo.getBoxNo().substring(1,
							mboxInfo.getBoxNo().length()));

					// 启用或禁用计数
					int iEnableorDisableRst = -6;

					// Calls EnableorDisableInduction with the given flag and retries until it gets
					// a non-negative result.
					for (int iTimes = 0; iTimes < m_iMaxErrorTimes
							&& iEnableorDisableRst < 0; iTimes++) {
						iEnableorDisableRst = mIoCabinet.EnableorDisableInduction(iCabinet,
								iBox, iFlag);

						if (iFlag == 1)
							MyLogFile.WriteLogFile("BoxProcessorImpl",
									"EnableDropBoxCount:" + mboxInfo.getBoxNo() + "="
											+ iEnableorDisableRst);
						else
							MyLogFile.WriteLogFile("BoxProcessorImpl",
									"DisenableDropBoxCount:" + mboxInfo.getBoxNo() + "="
											+ iEnableorDisableRst);

					}

					// A negative result after all attempts stops the list and leaves the result at
					// 1.
					if (iEnableorDisableRst < 0) {
						bRtn = false;
						break;
					}

				}

				if (bRtn) {
					iRst = 0;
					errorMessage.setErrorCode(0);
				}
			}

			mIoCabinet.CloseDevice(iRst != 0);
		}
		MyLogFile.WriteLogFile("BoxProcessorImpl",
				"EnableorDisableDropBoxCount Out" + " iRst:" + iRst);

		return iRst;
	}

	/**
	 * 启用投件箱计数
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0:成功, 1:失败
	 */
	@Override
	public int enableDropBoxCount(ErrorMessage errorMessage) {
		// Only the box code matters to the helper. The open and storage seeds are never read.
		synchronized (this) {
			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strDropInBox);

			boxInfos.add(BoxA);

			return EnableorDisableDropBoxCount(boxInfos,
					1, errorMessage);
		}
	}

	/**
	 * 禁用投件箱计数
	 * 
	 * @param errorMessage
	 *            出错信息
	 * @return 0:成功, 1:失败
	 */
	@Override
	public int disableDropBoxCount(ErrorMessage errorMessage) {
		// Same as enableDropBoxCount, but with flag 0.
		synchronized (this) {
			List<BoxInfo> boxInfos = new LinkedList<BoxInfo>();

			BoxInfo BoxA = new BoxInfo();

			BoxA.setOpenStatus("0");

			BoxA.setStorageStatus("0");

			BoxA.setBoxNo(strDropInBox);

			boxInfos.add(BoxA);

			return EnableorDisableDropBoxCount(boxInfos,
					0, errorMessage);
		}
	}

	/**
	 * 获取投件箱计数
	 * 
	 * @param errorMessage
	 *            出错信息，成功时错误码为快件计数
	 * @return 0：成功 1：失败
	 */
	@Override
	public int getDropBoxObjCount(ErrorMessage errorMessage) {
		// On success the item count is returned through errorMessage's error code, not through the
		// return value.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "getDropBoxObjCount In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				if (mIoCabinet.GetDeviceStatus() == 0) {
					// 获取柜子编号
					int iCabinet = strDropInBox.charAt(0)
							- strCabinetFirstFlag.charAt(0) + 1;

					int iBox = Integer.parseInt(strDropInBox.substring(1,
							strDropInBox.length()));

					int iObjCount = -6;

					for (int iTimes = 0; iTimes < m_iMaxErrorTimes
							&& iObjCount < 0; iTimes++) {
						iObjCount = mIoCabinet.GetBoxObjCount(iCabinet, iBox);

						MyLogFile.WriteLogFile("BoxProcessorImpl",
								"GetBoxObjCount:" + strDropInBox + "=" + iObjCount);
					}

					// A count of 0 is a valid result. Only negative values, including the
					// untouched -6 seed, mean failure.
					if (iObjCount >= 0) {
						iRst = 0;
						errorMessage.setErrorCode(iObjCount);
					}

				}

				mIoCabinet.CloseDevice(iRst != 0);
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl", "getDropBoxObjCount Out"
					+ " iRst:" + iRst);

			return iRst;
		}
	}

	/**
	 * A single attempt with no retry. Only a controller result of 0 counts as success.
	 */
	@Override
	public int enableLight(ErrorMessage errorMessage) {
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "EnableLight In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				if (mIoCabinet.GetDeviceStatus() == 0) {
					if (mIoCabinet.EnableorDisenableLight(true) == 0) {
						iRst = 0;

						errorMessage.setErrorCode(0);
					}
				}

				mIoCabinet.CloseDevice(iRst != 0);
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl", "EnableLight Out"
					+ " iRst:" + iRst);

			return iRst;
		}
	}

	/**
	 * Same as enableLight, but passes false to the controller.
	 */
	@Override
	public int disenableLight(ErrorMessage errorMessage) {
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "DisenableLight In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				if (mIoCabinet.GetDeviceStatus() == 0) {
					if (mIoCabinet.EnableorDisenableLight(false) == 0) {
						iRst = 0;

						errorMessage.setErrorCode(0);
					}
				}

				mIoCabinet.CloseDevice(iRst != 0);
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl", "DisenableLight Out"
					+ " iRst:" + iRst);

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#openMainCabinetBox(int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int openMainCabinetBox(int iBoxId, ErrorMessage errorMessage) {
		// Never touches the device. It always returns 1 with BoxProcessor_ErrorDevice.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "openMainCabinetBox In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			MyLogFile.WriteLogFile("BoxProcessorImpl", "openMainCabinetBox "
					+ "Out" + " iRst:" + iRst);

			return iRst;
		}
	}

	// @see
	// com.sf.module.hal.BoxProcessor#isOpenMainCabinetBox(int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int isOpenMainCabinetBox(int iBoxId, ErrorMessage errorMessage) {
		// Also never touches the device and always reports failure.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "isOpenMainCabinetBox "
					+ "In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			MyLogFile.WriteLogFile("BoxProcessorImpl", "isOpenMainCabinetBox "
					+ "Out" + " iRst:" + iRst);

			return iRst;
		}
	}

	/**
	 * 查询对应柜子编号所有格口开闭状态，1表示打开，0表示关闭 例如：0x03，表示1~2号格口打开，其余格口关闭
	 * 
	 * @param iCabinetID
	 *            控制块编号
	 * @param errorMessage
	 *            出错信息
	 * @return 0：查询成功 1：查询失败
	 */
	@Override
	public int queryAllOpenOrCloseStatus(int iCabinetID,
			ErrorMessage errorMessage) {
		// One read with no retry. The whole open/close bitmask is returned through the error code.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl",
					"queryAllOpenOrCloseStatus In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				if (mIoCabinet.GetDeviceStatus() == 0) {

					// For example, 0x800001 would mean boxes 1 and 24 are open. Any negative value
					// is treated as a failed read.
					int iOpenClose = mIoCabinet
							.GetBoxOpenCloseStatus(iCabinetID);

					if (iOpenClose >= 0) {
						iRst = 0;
						errorMessage.setErrorCode(iOpenClose);
						
						// iCabinetID 1 is logged as 'A'. The trailing 0 only fills the
						// object-status slot of the log format used in getAllBoxInfo.
						MyLogFile.WriteLogFile(
								"BoxProcessorImpl",
								"Cabinet Status:<"
										+ strCabinetTable.charAt(iCabinetID - 1)
										+ ">" + "(" + iOpenClose + "," + 0 + ")");
					}

				}

				mIoCabinet.CloseDevice(iRst != 0);
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl",
					"queryAllOpenOrCloseStatus Out" + " iRst:" + iRst);

			return iRst;
		}
	}

	/**
	 * 查询对应控制块编号所有格口有无快件状态1表示有件，0表示无件
	 * 
	 * @param iCabinetID
	 *            控制块编号
	 * @param errorMessage
	 *            出错信息
	 * @return 0：查询成功 1：查询失败
	 */
	@Override
	public int queryAllObjStatus(int iCabinetID, ErrorMessage errorMessage) {
		// Same single-read shape as queryAllOpenOrCloseStatus. Here the object-presence bitmask is
		// returned in the error code.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "queryAllObjStatus In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				if (mIoCabinet.GetDeviceStatus() == 0) {

					int iObjStatus = mIoCabinet.GetBoxObjectStatus(iCabinetID);

					if (iObjStatus >= 0) {
						iRst = 0;
						errorMessage.setErrorCode(iObjStatus);

						MyLogFile.WriteLogFile(
								"BoxProcessorImpl",
								"Cabinet Obj Status:"
										+ strCabinetTable
												.charAt(iCabinetID - 1) + "["
										+ iObjStatus + "]");
					}
				}

				mIoCabinet.CloseDevice(iRst != 0);
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl", "queryAllObjStatus Out"
					+ " iRst:" + iRst);

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#reboot(com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int reboot(ErrorMessage errorMessage) {
		// Never touches the device and always returns 1.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "reboot In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			MyLogFile.WriteLogFile("BoxProcessorImpl", "reboot Out" + " iRst:"
					+ iRst);

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#getCurrentTemprature(com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int getCurrentTemprature(ErrorMessage errorMessage) {
		// Never touches the device and always returns 1, so no temperature is ever returned.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "getCurrentTemprature "
					+ "In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			MyLogFile.WriteLogFile("BoxProcessorImpl", "getCurrentTemprature "
					+ "Out" + " iRst:" + iRst);

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#setAlarmTemprature(int ,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int setAlarmTemprature(int iTemprature, ErrorMessage errorMessage) {
		// Ignores iTemprature and always returns 1.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "setAlarmTemprature In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			MyLogFile.WriteLogFile("BoxProcessorImpl", "setAlarmTemprature "
					+ "Out" + " iRst:" + iRst);

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#getBlock(int, int, char[],
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int getBlock(int iCabinet, int iBlockId,
			char[] szRst, ErrorMessage errorMessage) {
		// The caller's szRst must hold at least 32 chars, or the copy throws
		// ArrayIndexOutOfBoundsException.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "getBlock In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				if (mIoCabinet.GetDeviceStatus() == 0) {
					// m_iWriteBlockErrorTimes is 1, so this loop makes a single attempt.
					for (int iErrorTimes = 0; iErrorTimes < m_iWriteBlockErrorTimes; iErrorTimes++) {
						byte[] szBlock = new byte[100];

						if (mIoCabinet.GetBlock(iCabinet, iBlockId, szBlock) == 0) {
							iRst = 0;
							errorMessage.setErrorCode(0);

							for (int iLoop = 0; iLoop < 32; iLoop++) {
								// Each byte is widened to a char with sign extension, so a byte of
								// -1 becomes 0xFFFF rather than 0x00FF.
								szRst[iLoop] = (char) szBlock[iLoop];
							}

							break;
						}
					}
				}

				mIoCabinet.CloseDevice(iRst != 0);
			}

			MyLogFile.WriteLogFile("BoxProcessorImpl", "getBlock Out" + " iRst:"
					+ iRst);

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#setBlock(int, int, java.lang.String,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int setBlock(int iCabinet, int iBlockId, String strText,
			ErrorMessage errorMessage) {
		// Always sends a full 100-byte block, whatever the length of strText.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "setBlock In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				if (mIoCabinet.GetDeviceStatus() == 0) {
					for (int iErrorTimes = 0; iErrorTimes < m_iWriteBlockErrorTimes; iErrorTimes++) {
						byte[] szBlock = new byte[100];

						// The buffer starts zero-filled, and at most 100 of the text's bytes are copied
						// to its start, so unused bytes stay 0.
						byte[] szText = strText.getBytes();
						MyStringFormat.memcpy(szBlock, 0,
								szText, 0, Math.min(szText.length, szBlock.length));

						// On failure, the next attempt, if any, rebuilds the buffer from scratch.
						if (mIoCabinet.SetBlock(iCabinet, iBlockId, szBlock) == 0) {
							iRst = 0;
							errorMessage.setErrorCode(0);

							break;
						}
					}

				}

				mIoCabinet.CloseDevice(iRst != 0);

				// This exit log is written only when the device opened.
				MyLogFile.WriteLogFile("BoxProcessorImpl", "setBlock Out"
						+ " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#isConnectCabinet(int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int isConnectCabinet(int iCabinet, ErrorMessage errorMessage) {
		// Skips GetDeviceStatus and checks only the given cabinet, through the overload that takes
		// a cabinet number.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "isConnectCabinet In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {

				// Unlike getHardWareStatus, this checks a single cabinet rather than the
				// connection as a whole.
				if (mIoCabinet.IsConnectCabinet(iCabinet) == 0) {
					iRst = 0;
					errorMessage.setErrorCode(0);
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl", "isConnectCabinet "
						+ "Out" + " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#SendCmdForUpdate(int, int ,int,
	// byte[], int , com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int SendCmdForUpdate(int iCabinet, int iCurrentPack, int iTotalPack,
			byte[] szData, int iDataLength, ErrorMessage errorMessage) {
		// Passes one update packet to the controller with no device-status check and no retry.
		// szData and iDataLength are forwarded unchanged.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "SendCmdForUpdate In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {

				if (mIoCabinet.SendPackForUpdate(iCabinet, iCurrentPack,
						iTotalPack, szData, iDataLength) == 0) {
					iRst = 0;
					errorMessage.setErrorCode(0);
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl", "SendCmdForUpdate "
						+ "Out" + " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#SetToBootMode(int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int SetToBootMode(int iCabinet, ErrorMessage errorMessage) {
		// One attempt to switch the cabinet's work mode. Only a result of 0 counts as success.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "SetToBootMode In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {

				if (mIoCabinet.SetCurrentWorkModeToBoot(iCabinet) == 0) {
					iRst = 0;
					errorMessage.setErrorCode(0);
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl", "SetToBootMode "
						+ "Out" + " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#GetCurrentBootMode(int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int GetCurrentBootMode(int iCabinet, ErrorMessage errorMessage) {
		// On success the work mode value is returned through the error code. A negative value
		// means the query failed.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "GetCurrentBootMode In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				int iWorkMode = mIoCabinet.GetCurrentWorkMode(iCabinet);

				if (iWorkMode >= 0) {
					iRst = 0;
					errorMessage.setErrorCode(iWorkMode);
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl",
						"GetCurrentBootMode " + "Out" + " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#GetHardWareVersion(int, char[],
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int GetHardWareVersion(int iCabinet, char[] pRst,
			ErrorMessage errorMessage) {
		// pRst must hold at least 32 chars. The first 32 bytes of the 100-byte reply are copied
		// with the same sign-extending cast as getBlock.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "GetHardWareVersion In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {
				byte[] szData = new byte[100];

				if (mIoCabinet.GetHardWareVersion(iCabinet, szData) == 0) {
					iRst = 0;
					errorMessage.setErrorCode(0);

					for (int iLoop = 0; iLoop < 32; iLoop++) {
						pRst[iLoop] = (char) szData[iLoop];
					}
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl",
						"GetHardWareVersion " + "Out" + " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#EraseProgramBlock(int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int EraseProgramBlock(int iCabinet, ErrorMessage errorMessage) {
		// One attempt with no device-status check. Only a result of 0 from EraseProcessBlock
		// counts as success.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "EraseProgramBlock In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {

				if (mIoCabinet.EraseProcessBlock(iCabinet) == 0) {
					iRst = 0;
					errorMessage.setErrorCode(0);
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl",
						"EraseProgramBlock " + "Out" + " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#openBoxLight(int, int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int openBoxLight(int iCabinetID, int iBox,
			ErrorMessage errorMessage) {
		// Sends lamp flag 1 for the given box. Here success means EnableBoxLamp returned 1.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "openBoxLight In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {

				// Any result other than 1, including 0, leaves the result at 1 with
				// BoxProcessor_ErrorDevice.
				if (mIoCabinet.EnableBoxLamp(iCabinetID, iBox, 1) == 1) {
					iRst = 0;

					errorMessage.setErrorCode(0);
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl", "openBoxLight Out"
						+ " iRst:" + iRst);
			}

			return iRst;
		}
	}

	// @see com.sf.module.hal.BoxProcessor#closeBoxLight(int, int,
	// com.sf.module.hal.bean.ErrorMessage)
	@Override
	public int closeBoxLight(int iCabinetID, int iBox,
			ErrorMessage errorMessage) {
		// Sends lamp flag 0 for the given box. Here success means EnableBoxLamp returned 0.
		synchronized (this) {
			MyLogFile.WriteLogFile("BoxProcessorImpl", "closeBoxLight In");

			int iRst = 1;

			errorMessage.setErrorCode(ErrorMessageTable.BoxProcessor_ErrorDevice);

			if (mIoCabinet.OpenDevice() == 0) {

				if (mIoCabinet.EnableBoxLamp(iCabinetID, iBox, 0) == 0) {
					iRst = 0;

					errorMessage.setErrorCode(0);
				}

				mIoCabinet.CloseDevice(iRst != 0);

				MyLogFile.WriteLogFile("BoxProcessorImpl", "closeBoxLight Out"
						+ " iRst:" + iRst);
			}

			return iRst;
		}
	}
}
