/*
 * Empty marker interface: it declares no callbacks, so implementing it requires no methods.
 */
package com.belnonia.changka.ui.fragment;

public interface MarkerView {
}
