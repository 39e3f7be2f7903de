/*
 * Adds nothing to HardWare; it only gives the freezer device its own type.
 */
package com.sf.module.hal;

public interface FreezerBoxDevice extends HardWare {

}
