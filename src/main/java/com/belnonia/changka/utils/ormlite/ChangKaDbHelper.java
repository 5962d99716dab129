/*
 * Opens the SQLite database named ChangKa through ORMLite, creates the LocalRecord table on first
 * use and adds columns when the schema version rises. One shared helper is handed out by
 * getInstance and caches the LocalRecordBean DAO; close drops both, so the next getInstance call
 * opens a fresh helper.
 */
package com.belnonia.changka.utils.ormlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belnonia.changka.app.ChangKaApplication;
import com.belnonia.changka.utils.DebugLog;
import com.belnonia.changka.utils.ormlite.Bean.LocalRecordBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * 数据库管理类
 */
public class ChangKaDbHelper extends OrmLiteSqliteOpenHelper {

  private static ChangKaDbHelper instance;
  /**
   * Static so a version passed to the two-argument constructor is also used by helpers later built
   * with the one-argument constructor.
   */
  private static int version = 1;

  private Dao<LocalRecordBean, Integer> dao;

  public ChangKaDbHelper(Context context) {
    super(context, "ChangKa", null, version);
  }

  public ChangKaDbHelper(Context context, int version) {
    super(context, "ChangKa", null, version);
    ChangKaDbHelper.version = version;
  }

  /**
   * The version only takes effect when this call creates the shared helper; an existing helper is
   * returned unchanged.
   */
  public static ChangKaDbHelper getInstance(Context ctx, int version) {
    if (instance == null) {
      synchronized (ChangKaDbHelper.class) {
        if (instance == null) {
          instance = new ChangKaDbHelper(ctx, version);
        }
      }
    }
    return instance;
  }

  public static ChangKaDbHelper getInstance(Context ctx) {
    // Checks once without locking, then again under the class lock so two threads cannot both
    // build a helper.
    if (instance == null) {
      synchronized (ChangKaDbHelper.class) {
        if (instance == null) {
          instance = new ChangKaDbHelper(ctx);
        }
      }
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    DebugLog.buildMessage("DatabaseHelper onCrate");
    try {
      // Builds the table from LocalRecordBean's annotations, so a fresh database already has every
      // column and needs no upgrade step.
      TableUtils.createTable(connectionSource, LocalRecordBean.class);
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    DebugLog.buildMessage("DatabaseHelper onUpgrade oldVersion %d, newVersion %d", oldVersion, newVersion);

    try {
      ChangKaDbHelper helper = ChangKaDbHelper.getInstance(ChangKaApplication.getInstance());
      Dao<LocalRecordBean, Integer> dao = helper.getLocalRecordDao();

      // Each step runs when the upgrade passes its version, so older databases get every column.
      // The table name and defaults must match the @DatabaseField settings in LocalRecordBean.
      if (oldVersion == 1) {
        // 版本升级
        dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN ref_work_id char(10) default '';",
            "LocalRecord"));
      }
      // Moving from version 1 to 3 runs both this block and the one above; moving from 2 to 3 runs
      // only this block.
      if (oldVersion <= 2 && newVersion > 2) {
        // 版本升级
        dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN pk_id char(10) default '0';",
            "LocalRecord"));
        dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN create_chorus_uid char(10) default '0';",
            "LocalRecord"));
        dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN create_chorus_uname char(100) default '';",
            "LocalRecord"));
        dao.executeRaw(String.format("ALTER TABLE `%s` ADD COLUMN create_chorus_headpic char(200) default '';",
            "LocalRecord"));
      }
    } catch (SQLException e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取作品的dao
   */
  public Dao<LocalRecordBean, Integer> getLocalRecordDao() throws SQLException {
    // Fetched from ORMLite once and cached until close.
    if (dao == null) {
      dao = super.getDao(LocalRecordBean.class);
    }
    return dao;
  }

  @Override
  public void close() {
    super.close();
    // Clearing the shared reference and cached DAO makes later calls build a new helper and DAO
    // instead of reusing a closed one.
    ChangKaDbHelper.instance = null;
    this.dao = null;
  }
}
