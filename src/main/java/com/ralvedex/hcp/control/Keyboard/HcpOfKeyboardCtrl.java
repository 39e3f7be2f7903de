/*
 * Base for keyboard drivers: subclasses supply parameter setup, key reads and input start and
 * stop, and set strHardWareVersion, which GetHardWareVersionInFo returns.
 */
package com.ralvedex.hcp.control.Keyboard;

import com.ralvedex.hcp.control.HcpCtrlClass;

public abstract class HcpOfKeyboardCtrl extends HcpCtrlClass {

	public abstract int SetParam(String strDevPath,int iParam);
	public abstract int GetKeyPressValues(byte[] pszRst);
	public abstract int StartInput();
	public abstract int StopInput();
	
	 protected String  strHardWareVersion = "";
	public String GetHardWareVersionInFo(){
		return strHardWareVersion;
	}
	
}
