/*
 * Wraps the OrmLite DAO from ChangKaDbHelper for local recording rows, with insert, query by
 * owner, delete and a field-by-field update. Every method catches SQLException, prints it and
 * returns a sentinel instead of throwing: -1 for the counting methods and null for the query.
 * insert and delete reach the helper through the constructor's context, while queryByUserId and
 * update go through the application instance.
 */
package com.belnonia.changka.utils.ormlite.dao;

import android.content.Context;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.belnonia.changka.utils.ormlite.ChangKaDbHelper;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class LocalRecordDao {

    /**
     * Only insert and delete use this to reach the database helper; the other two methods ignore
     * it.
     */
    private Context context;

    public LocalRecordDao(Context context) {
        this.context = context;
    }

    public int insert(LocalRecordBean localRecordBean) {
        DebugLog.debug("LocalRecordDao insert");
        // Stays -1 when create throws; otherwise it is the row count OrmLite reports for the
        // insert.
        int status = -1;
        try {
            status = ChangKaDbHelper.getInstance(context).getLocalRecordDao().create(localRecordBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public List<LocalRecordBean> queryByUserId(String userId) {
        List<LocalRecordBean> list = null;
        try {
            // Matches rows whose belong_userId column equals userId; no match gives an empty list,
            // while a failing query leaves null for the caller to check.
            list = ChangKaDbHelper.getInstance(ChangKaApplication.getInstance()).getLocalRecordDao().queryBuilder().where().eq("belong_userId", userId).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int delete(LocalRecordBean localRecordBean) {
        DebugLog.debug("LocalRecordDao delete");
        // -1 signals a failed delete; 0 means no row matched the bean's id.
        int status = -1;
        try {
            status = ChangKaDbHelper.getInstance(context).getLocalRecordDao().delete(localRecordBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }

    public int update(LocalRecordBean bean) {
        int status = -1;
        try {
            UpdateBuilder<LocalRecordBean, Integer> updateBuilder = ChangKaDbHelper.getInstance(ChangKaApplication.getInstance()).getLocalRecordDao().updateBuilder();
            // Rows are picked by the pair music_id and create_date rather than by id, so every row
            // sharing that pair receives the same values.
            updateBuilder.where().eq("music_id", bean.musicId).and().eq("create_date", bean.createDate);
            updateBuilder.updateColumnValue("song_name",bean.songName);
            updateBuilder.updateColumnValue("file_name",bean.fileName);
            updateBuilder.updateColumnValue("file_path",bean.filePath);
            updateBuilder.updateColumnValue("isMV",bean.isMv);
            updateBuilder.updateColumnValue("isUpload",bean.isUploaded);
            updateBuilder.updateColumnValue("uploadUrl",bean.uploadUrl);
            // create_date is part of the match, so setting it to the same value leaves each
            // matched row's date unchanged.
            updateBuilder.updateColumnValue("create_date",bean.createDate);
            updateBuilder.updateColumnValue("record_times",bean.recordTimes);

            updateBuilder.updateColumnValue("work_id",bean.workId);
            updateBuilder.updateColumnValue("singer_id",bean.singerId);
            updateBuilder.updateColumnValue("work_type",bean.workType);
            updateBuilder.updateColumnValue("pk_id",bean.pkId);

            updateBuilder.updateColumnValue("create_chorus_uid",bean.chorusUid);
            updateBuilder.updateColumnValue("create_chorus_uname",bean.chorusUname);
            updateBuilder.updateColumnValue("create_chorus_headpic",bean.chorusHeadpic);


            // Returns how many rows matched; 0 means no row had this music_id and create_date.
            status = updateBuilder.update();


        } catch (SQLException e) {
            e.printStackTrace();
        }
        return status;
    }
}
