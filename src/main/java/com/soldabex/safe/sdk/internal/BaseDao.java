/*
 * Base DAO that maps one entity type to one table. Subclasses name the table, its schema config
 * and its columns, and say how an entity fills ContentValues. The first open() gets the Database
 * from DatabaseFactory and creates the table if it is absent. insert and update then wrap each
 * write in a matched database.open()/close() pair, so the shared connection count stays balanced.
 */
package com.soldabex.safe.sdk.internal;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有的业务数据对象的基类（DAO）
 *
 * @param <E>业务数据对象
 */
public abstract class BaseDao<E> {

    /**
     * Shared, reference-counted handle assigned by open(); every use must sit between
     * database.open() and database.close().
     */
    protected  Database  database;
    //是否已经创建过表
    private boolean created;

    /**
     * Setup repeats until it succeeds: if table creation throws, created stays false and the next
     * call retries. The finally close balances the database.open() above.
     */
    protected void open() {
        if (!created) {
            try {
                database=DatabaseFactory.create(getSchema());

                database.open();
                //对应的表不存在,则创建
                createTableIfMissing();
                created = true;
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                database.close();
            }
        }
    }


    /**
     * Asks defineColumns for the schema only when the table is missing, so subclasses are not
     * consulted on later runs.
     */
    private void createTableIfMissing() {
        boolean exists = database.tableExists(getTableName());
        if (!exists) {
            List<DbColumn> columns = new ArrayList<>();
            defineColumns(columns);
            database.createTable(getTableName(), columns);

        }
    }

    public final  boolean insert(E entity) {
        try {
            // open() must come first because it assigns database on the first call.
            open();
            database.open();

            ContentValues values = new ContentValues();
            fillValues(values, entity);
            return database.insert(getTableName(), values);
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            database.close();
        }

        return false;
    }

    /**
     * field is the single column that Database.update compares with the one value in values. The
     * result is false if no row changed or anything throws.
     */
    public final  boolean update(E entity, String field, String[] values) {
        try {
            open();
            database.open();
            ContentValues contentValues = new ContentValues();
            fillUpdateValues(contentValues, entity);
            return database.update( getTableName(),contentValues, field, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }

        return false;
    }

    /**
     * Empty by default, so a subclass that does not override it sends an empty ContentValues to
     * update.
     */
    protected void fillUpdateValues(ContentValues contentValues, E entity){

    }

    protected  abstract void fillValues(ContentValues values, E entity);


    /**
     * 定义表结构
     * @param columns
     */
    protected  abstract void defineColumns(List<DbColumn> columns);

    protected abstract DatabaseConfig getSchema();


    protected  abstract String getTableName();

}
