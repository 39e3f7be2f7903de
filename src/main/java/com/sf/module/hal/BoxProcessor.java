/*
 * Combines the control-box, grid-box and freezer-box interfaces into one device type.
 */
package com.sf.module.hal;

public interface BoxProcessor extends CtrlBoxDevice,GridBoxCtrl,FreezerBoxDevice {

	
}
