/*
 * Concrete NetworkBase that adds nothing, keeping the base class's behaviour unchanged.
 */
package com.belnonia.changka.data.net;

public class DefaultNetworkBase extends NetworkBase {
}
