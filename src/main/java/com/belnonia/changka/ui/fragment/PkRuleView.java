package com.belnonia.changka.ui.fragment;

/**
 * Delivers the PK rule content as a string, or an error code and message.
 */
public interface PkRuleView {
    void getPKRuleSuccess(String content);

    void getPKRuleError(int errorCode, String errorMessage);
}
