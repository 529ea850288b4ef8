/*
 * Supplies SQLite with cursors that log their creation, closing and deactivation, each with the
 * current call stack, under the "ormlite" log tag. newCursor builds an SCCursor and logs it. The
 * cursor keeps its query so that the close log can name it.
 */
package com.belmevia.sdk.pub.db.util.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import com.belmevia.lib.androidlog.Ln;
import com.belmevia.sdk.lib.util.extra.ThreadExtra;

public class SCCursorFactory implements SQLiteDatabase.CursorFactory {

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        SCCursor c = new SCCursor(db, masterQuery, editTable, query);
        Ln.d("ormlite", "SCCursorFactory.close() - cursor: %s, query: %s", c, query);
        // Newlines in the stack are replaced with "; " so the whole stack fits on one log line.
        Ln.d("ormlite", "SCCursorFactory.newCursor() - stack:\n%s", ThreadExtra.getCallStack().replaceAll("\n", "; "));
        return c;
    }


    /**
     * Behaves as a plain SQLiteCursor apart from the logging.
     */
    public static class SCCursor extends SQLiteCursor {

        /**
         * Kept only for the log message in close.
         */
        private SQLiteQuery _query;

        public SCCursor(SQLiteCursorDriver driver, String editTable,
                        SQLiteQuery query) {
            super(driver, editTable, query);
            _query = query;
        }

        public SCCursor(SQLiteDatabase db, SQLiteCursorDriver driver,
                        String editTable, SQLiteQuery query) {
            super(db, driver, editTable, query);
            _query = query;
        }

        @Override
        public void close() {
            Ln.d("ormlite", "SCCursorFactory.close() - this: %s, query: %s", this, _query);
            Ln.d("ormlite", "SCCursorFactory.close() - tstack:\n%s", ThreadExtra.getCallStack().replaceAll("\n", "; "));
            // Logging happens before closing, so the entry appears even if closing throws.
            super.close();
        }

        @Override
        public void deactivate() {
            Ln.d("ormlite", "SCCursorFactory.deactivate() - stack:\n%s", ThreadExtra.getCallStack().replaceAll("\n", "; "));
            super.deactivate();
        }
    }
}
