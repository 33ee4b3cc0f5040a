/*
 * Data holder for one TableBean row: an autoincrement id, a table name and that table's version,
 * read back from cursor columns by the DAO or built from a name and version before saving.
 */
package com.elnenor.frame.db;

public class TableBean {

    private int id;

    private String tableName;

    private int version;

    public TableBean() {

    }

    public int getId() {
        return id;
    }

    public String getTableName() {
        return tableName;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "TableBean{" +
                "id=" + id +
                ", tableName='" + tableName + '\'' +
                ", version=" + version +
                '}';
    }

    /**
     * The id stays 0 here, because save never writes it and the database assigns one.
     */
    public TableBean(String tableName, int version) {
        this.tableName = tableName;
        this.version = version;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
