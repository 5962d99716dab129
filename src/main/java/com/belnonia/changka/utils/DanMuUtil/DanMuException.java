/*
 * Checked exception that the overlay classes throw and catch on the spot, only to print a stack
 * trace.
 */
package com.belnonia.changka.utils.DanMuUtil;

public class DanMuException extends Exception {

    @Override
    public void printStackTrace() {
        super.printStackTrace();
    }
}
