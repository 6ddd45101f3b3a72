/*
 * Declares one callback through which a caller hands a string to its implementer.
 */
package com.nortavan.ui.home;

public interface InterfaceHome {

public void fragmentData(String from);


}
