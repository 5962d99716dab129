/*
 * Callbacks for the work publishing screen: a page of published works, upload info, local records
 * as LocalRecordBean items, and creating a target PK. createTargetPKSuccess returns both the work
 * info and the new PK id.
 */
package com.belnonia.changka.ui.activity;

import com.belnonia.changka.model.PageModel;
import com.belnonia.changka.model.PreUploadInfoModel;
import com.belnonia.changka.model.WorkInfoModel;
import com.belnonia.changka.model.WorkModel;

import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;

import java.util.ArrayList;

public interface WorkPublishView {
    /**
     * This is the failure partner of getPublishWorkListSuccess.
     */
    void getWorkListError(int errorCode, String msg);
    void getPublishWorkListSuccess(PageModel<WorkModel> pageModel);
    void getUploadInfoSuccess(ArrayList<PreUploadInfoModel> list);
    void getUploadInfoError(int errorCode, String msg);

    /**
     * 获取本地作品列表成功
     * @param list
     */
    void getLocalWorkListSuccess(ArrayList<LocalRecordBean> list);

    /**
     * 创建pk接口
     * @param workInfo
     */
    void createTargetPKSuccess(WorkInfoModel workInfo, String pkId);
    void createTargetPKError(int errorCode, String msg);
}
