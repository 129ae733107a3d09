/*
 * Keeps per-contact permission flags in a local table whose name ends with the current user's own
 * phone, so each signed-in user gets a separate table. Callers get the shared instance through
 * createTableIfMissing. open() builds the DEFAULT-mode database, creates the table from
 * defineColumns when it is absent, and closes the database again. fillValues and fromCursor map
 * the five boolean flags of ConnectSettingEntity to INTEGER columns, and findByPhoneAndFollow
 * reads back one row for a phone pair.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for the connect_setting_permission table.
 */
public final class ConnectSettingDao extends BaseDao<ConnectSettingEntity> {

    private final String tableName;

    private ConnectSettingDao() {
        tableName = "connect_setting_permission";
    }

    /**
     * Singleton instance.
     */
    private static ConnectSettingDao instance;

    /**
     * Returns the singleton DAO instance.
     * @return the singleton DAO instance
     */
    public static ConnectSettingDao createTableIfMissing() {
        // Despite its name this only creates or returns the shared instance; the table itself is
        // created by open().
        if (instance == null) {
            instance = new ConnectSettingDao();
        }
        return instance;
    }

    @Override
    protected void open() {
        // A failure while creating or opening the database, or while creating the table, is
        // printed and not rethrown; the database is closed in every case.
        try {
            database = DatabaseFactory.create(getStorageMode());
            database.open();
            ensureTable();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    private void ensureTable() {
        // The check uses the per-user name from getTableName, so a different self phone leads to a
        // new table on the next open.
        if (!database.tableExists(getTableName())) {
            List<DbColumn> columns = new ArrayList<>();
            defineColumns(columns);
            database.createTable(getTableName(), columns);
        }
    }

    @Override
    protected DatabaseConfig getSchema() {
        return getStorageMode();
    }

    protected LocalDbType getStorageMode() {
        return LocalDbType.DEFAULT;
    }

    /**
     * Returns "connect_setting_permission" followed by the user's own phone.
     */
    @Override
    protected String getTableName() {
        // Example: a self phone of 555 gives the table name connect_setting_permission555; every
        // query in this class builds its table name through this method.
        return "connect_setting_permission" + UserSession.getInstance().getSelfPhone();
    }

    @Override
    protected void defineColumns(List<DbColumn> columns) {
        columns.add(new DbColumn("phone", "VARCHAR"));
        columns.add(new DbColumn("follow_phone", "VARCHAR"));
        columns.add(new DbColumn("isfraudReminderWait", "INTEGER"));
        columns.add(new DbColumn("isKnowNetWait", "INTEGER"));
        columns.add(new DbColumn("isHelpArrangeNetWait", "INTEGER"));
        columns.add(new DbColumn("isSeeLocationWait", "INTEGER"));
        columns.add(new DbColumn("isSeeTrafficWait", "INTEGER"));
    }

    @Override
    protected void fillValues(ContentValues values, ConnectSettingEntity entity) {
        values.put("phone", entity.phone);
        values.put("follow_phone", entity.followPhone);
        // Booleans are stored as 1 for true and 0 for false, which matches the == 1 test in
        // fromCursor.
        values.put("isfraudReminderWait", entity.fraudReminderWait ? 1 : 0);
        values.put("isKnowNetWait", entity.knowNetWait ? 1 : 0);
        values.put("isHelpArrangeNetWait", entity.helpArrangeNetWait ? 1 : 0);
        values.put("isSeeLocationWait", entity.seeLocationWait ? 1 : 0);
        values.put("isSeeTrafficWait", entity.seeTrafficWait ? 1 : 0);
    }

    protected ConnectSettingEntity fromCursor(Cursor cursor) {
        ConnectSettingEntity setting = new ConnectSettingEntity();
        setting.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        setting.phone = cursor.getString(cursor.getColumnIndex("phone"));
        setting.followPhone = cursor.getString(cursor.getColumnIndex("follow_phone"));
        // Only a stored 1 reads as true; 0 or any other integer reads as false.
        setting.fraudReminderWait = cursor.getInt(cursor.getColumnIndex("isfraudReminderWait")) == 1;
        setting.knowNetWait = cursor.getInt(cursor.getColumnIndex("isKnowNetWait")) == 1;
        setting.helpArrangeNetWait = cursor.getInt(cursor.getColumnIndex("isHelpArrangeNetWait")) == 1;
        setting.seeLocationWait = cursor.getInt(cursor.getColumnIndex("isSeeLocationWait")) == 1;
        setting.seeTrafficWait = cursor.getInt(cursor.getColumnIndex("isSeeTrafficWait")) == 1;
        return setting;
    }

    /**
     * Find a connect setting by selfPhone and followPhone.
     * @param selfPhone current user phone
     * @param followPhone followed contact phone
     * @return the matching entity, or null
     */
    public ConnectSettingEntity findByPhoneAndFollow(String selfPhone, String followPhone) {
        // Opens its own DEFAULT database for the query. open() runs first so that the per-user
        // table exists before it is read.
        Database db = DatabaseFactory.create(LocalDbType.DEFAULT);
        ConnectSettingEntity entity = null;
        db.open();
        try {
            open();
            // Both phones are bound as ? arguments; only the table name is concatenated into the
            // SQL.
            String sql = "select * from " + getTableName() + " where phone = ?   and  follow_phone=?";
            Cursor cursor = db.rawQuery(sql, new String[]{selfPhone, followPhone});
            if (cursor != null) {
                // Only the first matching row is used; the method returns null when no row matches
                // or when the query throws.
                if (cursor.moveToNext()) {
                    entity = fromCursor(cursor);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.close();
        }
        return entity;
    }
}
