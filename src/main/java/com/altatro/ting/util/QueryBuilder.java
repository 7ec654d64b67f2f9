/*
 * Collects a table name and ANDed selection clauses with their arguments, then runs query, update
 * or delete on the given database. Nothing is ever removed, so later statements on the same
 * instance keep the earlier clauses.
 */
package com.altatro.ting.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Selection builder for TingContentProvider: one table, and every where() clause joined with AND.
 * Values go in as bound arguments.
 */
public class QueryBuilder {
    private String table;
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<String> args = new ArrayList<String>();

    public QueryBuilder table(String table) {
        this.table = table;
        return this;
    }

    /**
     * An empty selection adds nothing, so the caller's null selection can be passed as it is.
     */
    public QueryBuilder where(String selection, String... selectionArgs) {
        if (TextUtils.isEmpty(selection)) {
            return this;
        }
        if (this.selection.length() > 0) {
            this.selection.append(" AND ");
        }
        // Each clause is wrapped in parentheses so an OR inside it cannot bind across the AND. For
        // example, where("a=? OR b=?", "1", "2").where("c=?", "3") gives "(a=? OR b=?) AND (c=?)"
        // with args 1, 2, 3.
        this.selection.append('(').append(selection).append(')');
        if (selectionArgs != null) {
            // Arguments are appended in clause order, which keeps them lined up with the ?
            // placeholders.
            args.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    private String getSelection() {
        // This is null when no clause was added, so update and delete then affect every row of the
        // table.
        return selection.length() > 0 ? selection.toString() : null;
    }

    private String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }

    public Cursor query(SQLiteDatabase db, String[] columns, String orderBy) {
        return db.query(table, columns, getSelection(), getArgs(), null, null, orderBy);
    }

    public int update(SQLiteDatabase db, ContentValues values) {
        return db.update(table, values, getSelection(), getArgs());
    }

    public int delete(SQLiteDatabase db) {
        return db.delete(table, getSelection(), getArgs());
    }
}
