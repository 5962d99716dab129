/*
 * Reports loading a page of system notifications and deleting one. A successful delete hands back
 * an int named removeIndex, and each request has its own error method.
 */
package com.belnonia.changka.ui.fragment;

import com.belnonia.changka.model.NotificationModel;
import com.belnonia.changka.model.PageModel;

public interface SystemMessageCallback {
    //获取系统消息
    public void getSystemMessageSuccess(PageModel<NotificationModel> pageModel);

    public void getSystemMessageError(int errorCode, String errorMessage);

    public void deletedSystemMessageSuccess(int removeIndex);

    public void deletedSystemMessageError(int errorCode, String errorMessage);
}
