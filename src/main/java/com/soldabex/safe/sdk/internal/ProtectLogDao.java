/*
 * Stores ProtectLog records in a table of the default local database, named per signed-in user.
 * defineColumns, fillValues and toEntity map each field to its column for BaseDao, while
 * fillUpdateValues limits updates to the recorder path. Each query opens its own local database
 * handle and first makes sure the table exists, through open or ensureTable, which use the
 * inherited database field. One shared instance is reached through createTableIfMissing.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class ProtectLogDao extends BaseDao<ProtectLog> {

    /**
     * Never assigned, so getTableName always uses the per-user name.
     */
    private String tableName = "";

    public DatabaseConfig getDatabaseType() {
        return getSchema();
    }

    /**
     * Creates the current table when missing and closes the handle again; errors are printed and
     * swallowed. It replaces the inherited database field each time.
     */
    @Override
    protected void open() {
        try {
            database = DatabaseFactory.create(getSchema());
            database.open();
            ensureDefaultTable();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Needs the field's database to be open, which open arranges before calling it.
     */
    private void ensureDefaultTable() {
        if (!database.tableExists(getTableName())) {
            List<DbColumn> attributes = new ArrayList<>();
            defineColumns(attributes);
            database.createTable(getTableName(), attributes);
        }
    }

    /**
     * Same steps as open, but for the given table name.
     */
    private void ensureTable(String tableName) {
        try {
            database = DatabaseFactory.create(getSchema());
            database.open();
            if (!database.tableExists(tableName)) {
                List<DbColumn> attributes = new ArrayList<>();
                defineColumns(attributes);
                database.createTable(tableName, attributes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    public LocalDbType getSchema() {
        return LocalDbType.DEFAULT;
    }

    /**
     * Column order here differs from fillValues; only the names have to match, since values go
     * through ContentValues keyed by column name.
     */
    @Override
    protected void defineColumns(List<DbColumn> attributes) {
        attributes.add(new DbColumn("protect_type", "INTEGER"));
        attributes.add(new DbColumn("swindle_number", "VARCHAR"));
        attributes.add(new DbColumn("content", "VARCHAR"));
        attributes.add(new DbColumn("date", "LONG"));
        attributes.add(new DbColumn("operator_type", "INTEGER"));
        attributes.add(new DbColumn("connect_number", "VARCHAR"));
        attributes.add(new DbColumn("address", "VARCHAR"));
        attributes.add(new DbColumn("recorder_path", "VARCHAR"));
        attributes.add(new DbColumn("sms_body", "VARCHAR"));
        attributes.add(new DbColumn("create_time", "LONG"));
        attributes.add(new DbColumn("call_duration", "LONG"));
        attributes.add(new DbColumn("location_log", "VARCHAR"));
        attributes.add(new DbColumn("location_lat", "VARCHAR"));
        attributes.add(new DbColumn("push_numbers", "VARCHAR"));
        attributes.add(new DbColumn("url", "VARCHAR"));
        attributes.add(new DbColumn("url_type", "VARCHAR"));
        attributes.add(new DbColumn("net_type", "VARCHAR"));
        attributes.add(new DbColumn("net_safe_packageName", "VARCHAR"));
        attributes.add(new DbColumn("used_float", "FLOAT"));
        attributes.add(new DbColumn("reserve1", "VARCHAR"));
        attributes.add(new DbColumn("reserve2", "VARCHAR"));
        attributes.add(new DbColumn("push_id", "VARCHAR"));
    }

    @Override
    protected void fillValues(ContentValues stmt, ProtectLog entity) {
        // protectType must not be null, or getCode throws NullPointerException.
        stmt.put("protect_type", entity.protectType.getCode());
        stmt.put("content", entity.content);
        stmt.put("date", entity.date);
        stmt.put("swindle_number", entity.swindleNumber);
        stmt.put("operator_type", entity.operatorType);
        stmt.put("connect_number", entity.connectNumber);
        stmt.put("address", entity.address);
        stmt.put("recorder_path", entity.recorderPath);
        stmt.put("sms_body", entity.smsBody);
        stmt.put("create_time", entity.createTime);
        stmt.put("location_log", entity.locationLog);
        stmt.put("location_lat", entity.locationLat);
        stmt.put("call_duration", entity.callDuration);
        stmt.put("push_numbers", entity.pushNumbers);
        stmt.put("url", entity.url);
        stmt.put("url_type", entity.urlType);
        stmt.put("net_type", entity.netType);
        stmt.put("net_safe_packageName", entity.netSafePackageName);
        stmt.put("used_float", entity.usedFloat);
        stmt.put("reserve1", entity.reserve1);
        stmt.put("reserve2", entity.reserve2);
        stmt.put("push_id", entity.pushId);
    }

    /**
     * Updates write only the recorder path; every other column keeps its stored value.
     */
    @Override
    protected void fillUpdateValues(ContentValues stmt, ProtectLog entity) {
        stmt.put("recorder_path", entity.recorderPath);
    }

    protected ProtectLog toEntity(Cursor cursor) {
        ProtectLog protectLog = new ProtectLog();
        protectLog.id = cursor.getInt(cursor.getColumnIndex("_id"));
        protectLog.connectNumber = cursor.getString(cursor.getColumnIndex("connect_number"));
        protectLog.content = cursor.getString(cursor.getColumnIndex("content"));
        protectLog.date = cursor.getLong(cursor.getColumnIndex("date"));
        protectLog.operatorType = cursor.getInt(cursor.getColumnIndex("operator_type"));
        // fromCode returns null for a code with no matching constant, so protectType may be null
        // on rows read back.
        protectLog.protectType = ProtectType.fromCode(cursor.getInt(cursor.getColumnIndex("protect_type")));
        protectLog.swindleNumber = cursor.getString(cursor.getColumnIndex("swindle_number"));
        protectLog.address = cursor.getString(cursor.getColumnIndex("address"));
        protectLog.recorderPath = cursor.getString(cursor.getColumnIndex("recorder_path"));
        protectLog.smsBody = cursor.getString(cursor.getColumnIndex("sms_body"));
        protectLog.createTime = cursor.getLong(cursor.getColumnIndex("create_time"));
        protectLog.callDuration = cursor.getLong(cursor.getColumnIndex("call_duration"));
        protectLog.locationLog = cursor.getDouble(cursor.getColumnIndex("location_log"));
        protectLog.locationLat = cursor.getDouble(cursor.getColumnIndex("location_lat"));
        protectLog.pushNumbers = cursor.getString(cursor.getColumnIndex("push_numbers"));
        protectLog.url = cursor.getString(cursor.getColumnIndex("url"));
        protectLog.urlType = cursor.getString(cursor.getColumnIndex("url_type"));
        protectLog.netType = cursor.getString(cursor.getColumnIndex("net_type"));
        protectLog.netSafePackageName = cursor.getString(cursor.getColumnIndex("net_safe_packageName"));
        protectLog.usedFloat = cursor.getFloat(cursor.getColumnIndex("used_float"));
        protectLog.reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
        protectLog.reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));
        protectLog.pushId = cursor.getString(cursor.getColumnIndex("push_id"));
        return protectLog;
    }

    public void deleteByConnectNumber(String connectNum) {
        // This local handle shadows the inherited field; open() below reassigns and closes the
        // field's handle, not this one.
        Database database = DatabaseFactory.create(LocalDbType.DEFAULT);
        database.open();
        try {
            open();
            // Removes rows matched on connect_number for connectNum; errors are printed and
            // swallowed.
            database.delete(getTableName(), "connect_number", new String[]{connectNum});

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    public void deleteSafeAddress(String connectNum) {
        Database database = DatabaseFactory.create(LocalDbType.DEFAULT);
        database.open();
        try {
            open();
            // Only safe-address rows for that number are removed; the type code is bound as a
            // string, "2" for SAFEADDRESS.
            String sql = "delete from " + getTableName() + " where connect_number  =  ?  and protect_type = ?";
            database.execSql(sql, new Object[]{connectNum, String.valueOf(ProtectType.SAFEADDRESS.getCode())});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }


    /**
     * Reads one page, newest date first, of rows for the number plus rows with operator type 0;
     * the type-0 rows are kept only when push_numbers contains the number as a substring, e.g.
     * "139" matches inside "13900,13800". A page can therefore hold fewer than pageSize entries.
     * On error the rows gathered so far are returned, possibly none.
     */
    public List<ProtectLog> queryByConnectNumber(String connectNumber, int pageNum, int pageSize) {
        List<ProtectLog> protectLogArrayList = new ArrayList<>();
        Database database = DatabaseFactory.create(LocalDbType.DEFAULT);
        database.open();
        try {
            open();
            String selection = " where connect_number = ? or operator_type =  ? ";
            String[] selectionArgs = new String[]{connectNumber, "0"};
            Cursor cursor = database.query(getTableName(), selection, selectionArgs, "date desc", pageNum, pageSize);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ProtectLog protectLog = toEntity(cursor);
                    if (protectLog.operatorType == 0) {
                        //操作类型为0的记录只保留推送号码中包含该号码的
                        if (!TextUtils.isEmpty(protectLog.pushNumbers)) {
                            if (protectLog.pushNumbers.contains(connectNumber)) {
                                protectLogArrayList.add(protectLog);
                            }
                        }
                    } else {
                        protectLogArrayList.add(protectLog);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return protectLogArrayList;
    }

    /**
     * Returns the last row read for the push id, or null when none matches or the query fails.
     */
    public ProtectLog queryByPushId(String pushId) {
        ProtectLog protectLog = null;
        Database database = DatabaseFactory.create(LocalDbType.DEFAULT);
        database.open();
        try {
            ensureTable(getTableName());
            String sql = "select * from " + getTableName() + " where push_id = ? ";
            Cursor cursor = database.rawQuery(sql, new String[]{pushId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    protectLog = toEntity(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return protectLog;
    }

    /**
     * A log not read from the table (id 0) is inserted; otherwise its recorder path is updated.
     */
    public void updateEntity(ProtectLog protectLog) {
        if (protectLog.id == 0) {
            insert(protectLog);
            return;
        }
        update(protectLog, "_id", new String[]{String.valueOf(protectLog.id)});
    }

    /**
     * Inserts one at a time; a null list throws NullPointerException.
     */
    public void insertAll(List<ProtectLog> protectLogs) {
        for (ProtectLog protectLog : protectLogs) {
            insert(protectLog);
        }
    }

    /**
     * Returns the single shared instance, created when InstanceHolder is first loaded; it does not
     * itself touch the table.
     */
    public static ProtectLogDao createTableIfMissing() {
        return ProtectLogDao.InstanceHolder.instance;
    }

    static final class InstanceHolder {
        private static final ProtectLogDao instance = new ProtectLogDao();
    }

    private ProtectLogDao() {
    }

    @Override
    protected String getTableName() {
        // e.g. an own phone of "12345" gives "protect_log_12345", so each signed-in user reads and
        // writes a separate table.
        return TextUtils.isEmpty(tableName) ? "protect_log_" + UserSession.getInstance().getSelfPhone() : tableName;
    }
}
