/*
 * Adds nothing to HardWare; it only gives the gas-box device its own type.
 */
package com.sf.module.hal;

public interface GasBoxCtrl extends HardWare {

}
