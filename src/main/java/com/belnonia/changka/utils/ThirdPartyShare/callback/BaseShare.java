/*
 * Common parent of the share interfaces; release lets an owner drop callbacks and observer
 * registrations.
 */
package com.belnonia.changka.utils.ThirdPartyShare.callback;

public interface BaseShare {
    void release();
}
