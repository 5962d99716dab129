/*
 * Marks a local record as uploaded, stores the server work id and, for types 1 to 4, the work
 * type, then saves the record through a DAO built on the application instance.
 */
package com.belnonia.changka.utils.record;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.dao.LocalRecordDao;

public class LocalRecordUpdater {

    /**
     * 更新本地标记
     */
    public static void markRecordStatus(int type, LocalRecordBean record, long workId) {
        // 更新记录
        record.workId = workId;
        record.isUploaded = true;
        // Types outside 1 to 4 leave workType as it was.
        switch (type) {
            case 1:
                record.workType = 1;
                break;
            case 2:
                record.workType = 2;
                break;
            case 3:
                record.workType = 3;
                break;
            case 4:
                record.workType = 4;
                break;
        }
        LocalRecordDao localRecordDao = new LocalRecordDao(ChangKaApplication.getInstance());
        localRecordDao.update(record);
    }
}
