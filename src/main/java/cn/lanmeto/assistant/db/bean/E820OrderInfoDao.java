/*
 * Maps E820OrderInfo objects to and from rows of the E820_ORDER_INFO SQLite table for greenDAO's
 * AbstractDao. Four places share one column order: the Properties ordinals 0 to 23, the column
 * list in createTable, the statement parameters in both bindValues methods (ordinal plus one), and
 * the cursor positions in readEntity (offset plus ordinal). Changing any one of them without the
 * others puts values into the wrong columns. The _id key is assigned by SQLite when the entity's
 * id is null, and updateKeyAfterInsert writes that row id back into the entity so later updates
 * and deletes can find the row.
 */
package cn.lanmeto.assistant.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "E820_ORDER_INFO".
*/
public class E820OrderInfoDao extends AbstractDao<E820OrderInfo, Long> {

    /**
     * Table name, in the same spelling as the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "E820_ORDER_INFO";

    /**
     * Properties of entity E820OrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position and must match createTable and readEntity,
         * true marks the primary key, and the last argument is the SQL column name. The type is
         * Long, so null means the entity has not been inserted yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as int.class, a primitive, so the column is NOT NULL and the value is always
         * bound; UploadFailTimes follows the same rule.
         */
        public final static Property OperateType = new Property(1, int.class, "operateType", false, "OPERATE_TYPE");
        public final static Property UploadFailTimes = new Property(2, int.class, "uploadFailTimes", false, "UPLOAD_FAIL_TIMES");
        public final static Property OrderNo = new Property(3, String.class, "orderNo", false, "ORDER_NO");
        public final static Property TradeType = new Property(4, String.class, "tradeType", false, "TRADE_TYPE");
        /**
         * Mid and ShopId are nullable Long values, stored in INTEGER columns that accept NULL.
         */
        public final static Property Mid = new Property(5, Long.class, "mid", false, "MID");
        public final static Property ShopId = new Property(6, Long.class, "shopId", false, "SHOP_ID");
        public final static Property RspCode = new Property(7, String.class, "rspCode", false, "RSP_CODE");
        public final static Property RspChin = new Property(8, String.class, "rspChin", false, "RSP_CHIN");
        public final static Property CardNo = new Property(9, String.class, "cardNo", false, "CARD_NO");
        /**
         * Amount is kept as TEXT, so ordering or summing it in SQL compares strings rather than
         * numbers.
         */
        public final static Property Amount = new Property(10, String.class, "amount", false, "AMOUNT");
        public final static Property BankCode = new Property(11, String.class, "bankCode", false, "BANK_CODE");
        public final static Property BankName = new Property(12, String.class, "bankName", false, "BANK_NAME");
        public final static Property TraceNo = new Property(13, String.class, "traceNo", false, "TRACE_NO");
        public final static Property BatchNo = new Property(14, String.class, "batchNo", false, "BATCH_NO");
        public final static Property RefNo = new Property(15, String.class, "refNo", false, "REF_NO");
        public final static Property AuthNo = new Property(16, String.class, "authNo", false, "AUTH_NO");
        public final static Property SettleDate = new Property(17, String.class, "settleDate", false, "SETTLE_DATE");
        public final static Property MerchId = new Property(18, String.class, "merchId", false, "MERCH_ID");
        public final static Property TermId = new Property(19, String.class, "termId", false, "TERM_ID");
        public final static Property TradeDate = new Property(20, String.class, "tradeDate", false, "TRADE_DATE");
        public final static Property TradeTime = new Property(21, String.class, "tradeTime", false, "TRADE_TIME");
        public final static Property TransMemo = new Property(22, String.class, "transMemo", false, "TRANS_MEMO");
        public final static Property ErpMemo = new Property(23, String.class, "erpMemo", false, "ERP_MEMO");
    }


    /**
     * Builds the DAO from a DaoConfig alone, with no session passed to the base class.
     */
    public E820OrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the session on to AbstractDao together with the config.
     */
    public E820OrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing; with false, SQLite rejects the second CREATE and execSQL fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only OPERATE_TYPE and UPLOAD_FAIL_TIMES are NOT NULL, matching the two primitive int
        // fields. INTEGER PRIMARY KEY AUTOINCREMENT makes SQLite pick a rising _id whenever the
        // bound id is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"E820_ORDER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPERATE_TYPE\" INTEGER NOT NULL ," + // 1: operateType
                "\"UPLOAD_FAIL_TIMES\" INTEGER NOT NULL ," + // 2: uploadFailTimes
                "\"ORDER_NO\" TEXT," + // 3: orderNo
                "\"TRADE_TYPE\" TEXT," + // 4: tradeType
                "\"MID\" INTEGER," + // 5: mid
                "\"SHOP_ID\" INTEGER," + // 6: shopId
                "\"RSP_CODE\" TEXT," + // 7: rspCode
                "\"RSP_CHIN\" TEXT," + // 8: rspChin
                "\"CARD_NO\" TEXT," + // 9: cardNo
                "\"AMOUNT\" TEXT," + // 10: amount
                "\"BANK_CODE\" TEXT," + // 11: bankCode
                "\"BANK_NAME\" TEXT," + // 12: bankName
                "\"TRACE_NO\" TEXT," + // 13: traceNo
                "\"BATCH_NO\" TEXT," + // 14: batchNo
                "\"REF_NO\" TEXT," + // 15: refNo
                "\"AUTH_NO\" TEXT," + // 16: authNo
                "\"SETTLE_DATE\" TEXT," + // 17: settleDate
                "\"MERCH_ID\" TEXT," + // 18: merchId
                "\"TERM_ID\" TEXT," + // 19: termId
                "\"TRADE_DATE\" TEXT," + // 20: tradeDate
                "\"TRADE_TIME\" TEXT," + // 21: tradeTime
                "\"TRANS_MEMO\" TEXT," + // 22: transMemo
                "\"ERP_MEMO\" TEXT);"); // 23: erpMemo
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Removes the table and all its rows. With ifExists false, dropping a table that is not
        // there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"E820_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, E820OrderInfo entity) {
        // Clears what an earlier entity bound to this statement, so a null field below leaves its
        // parameter unbound and is written as SQL NULL rather than the old value.
        stmt.clearBindings();
 
        // Parameter indexes are 1-based, one above each Property ordinal. A null id leaves
        // parameter 1 as NULL, so SQLite assigns the next _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound with no null check; an operateType of 0 is stored as 0, never
        // as NULL.
        stmt.bindLong(2, entity.getOperateType());
        stmt.bindLong(3, entity.getUploadFailTimes());
 
        // Each nullable field below follows the same pattern: bind only when non-null, otherwise
        // the cleared parameter stays NULL.
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
 
        String tradeType = entity.getTradeType();
        if (tradeType != null) {
            stmt.bindString(5, tradeType);
        }
 
        // Long values go through bindLong; for example, a null mid leaves parameter 6 NULL and a
        // mid of 42 stores 42 in MID.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(6, mid);
        }
 
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(7, shopId);
        }
 
        String rspCode = entity.getRspCode();
        if (rspCode != null) {
            stmt.bindString(8, rspCode);
        }
 
        String rspChin = entity.getRspChin();
        if (rspChin != null) {
            stmt.bindString(9, rspChin);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(10, cardNo);
        }
 
        // Amount is bound as a string into parameter 11, the AMOUNT column at ordinal 10.
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(11, amount);
        }
 
        String bankCode = entity.getBankCode();
        if (bankCode != null) {
            stmt.bindString(12, bankCode);
        }
 
        String bankName = entity.getBankName();
        if (bankName != null) {
            stmt.bindString(13, bankName);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(14, traceNo);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(15, batchNo);
        }
 
        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(16, refNo);
        }
 
        String authNo = entity.getAuthNo();
        if (authNo != null) {
            stmt.bindString(17, authNo);
        }
 
        String settleDate = entity.getSettleDate();
        if (settleDate != null) {
            stmt.bindString(18, settleDate);
        }
 
        String merchId = entity.getMerchId();
        if (merchId != null) {
            stmt.bindString(19, merchId);
        }
 
        String termId = entity.getTermId();
        if (termId != null) {
            stmt.bindString(20, termId);
        }
 
        String tradeDate = entity.getTradeDate();
        if (tradeDate != null) {
            stmt.bindString(21, tradeDate);
        }
 
        String tradeTime = entity.getTradeTime();
        if (tradeTime != null) {
            stmt.bindString(22, tradeTime);
        }
 
        String transMemo = entity.getTransMemo();
        if (transMemo != null) {
            stmt.bindString(23, transMemo);
        }
 
        // Last column: erpMemo at ordinal 23 goes to parameter 24, the highest index this
        // statement uses.
        String erpMemo = entity.getErpMemo();
        if (erpMemo != null) {
            stmt.bindString(24, erpMemo);
        }
    }

    /**
     * Same binding as the DatabaseStatement version, but for Android's own SQLiteStatement. Both
     * methods must bind the same fields to the same indexes, so any column change must be made in
     * both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, E820OrderInfo entity) {
        // Reset for the same reason as in the other bindValues, so a null field does not keep a
        // value from a previous bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // As above, both int fields are written every time with no null check.
        stmt.bindLong(2, entity.getOperateType());
        stmt.bindLong(3, entity.getUploadFailTimes());
 
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(4, orderNo);
        }
 
        String tradeType = entity.getTradeType();
        if (tradeType != null) {
            stmt.bindString(5, tradeType);
        }
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(6, mid);
        }
 
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(7, shopId);
        }
 
        String rspCode = entity.getRspCode();
        if (rspCode != null) {
            stmt.bindString(8, rspCode);
        }
 
        String rspChin = entity.getRspChin();
        if (rspChin != null) {
            stmt.bindString(9, rspChin);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(10, cardNo);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(11, amount);
        }
 
        String bankCode = entity.getBankCode();
        if (bankCode != null) {
            stmt.bindString(12, bankCode);
        }
 
        String bankName = entity.getBankName();
        if (bankName != null) {
            stmt.bindString(13, bankName);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(14, traceNo);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(15, batchNo);
        }
 
        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(16, refNo);
        }
 
        String authNo = entity.getAuthNo();
        if (authNo != null) {
            stmt.bindString(17, authNo);
        }
 
        String settleDate = entity.getSettleDate();
        if (settleDate != null) {
            stmt.bindString(18, settleDate);
        }
 
        String merchId = entity.getMerchId();
        if (merchId != null) {
            stmt.bindString(19, merchId);
        }
 
        String termId = entity.getTermId();
        if (termId != null) {
            stmt.bindString(20, termId);
        }
 
        String tradeDate = entity.getTradeDate();
        if (tradeDate != null) {
            stmt.bindString(21, tradeDate);
        }
 
        String tradeTime = entity.getTradeTime();
        if (tradeTime != null) {
            stmt.bindString(22, tradeTime);
        }
 
        String transMemo = entity.getTransMemo();
        if (transMemo != null) {
            stmt.bindString(23, transMemo);
        }
 
        // Parameter 24 again holds erpMemo, keeping both binders in step with ordinal 23.
        String erpMemo = entity.getErpMemo();
        if (erpMemo != null) {
            stmt.bindString(24, erpMemo);
        }
    }

    /**
     * The offset is the cursor column where this entity's columns begin, so _id is read at offset
     * plus 0; a NULL there yields a null key.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public E820OrderInfo readEntity(Cursor cursor, int offset) {
        // Arguments are positional and must follow the E820OrderInfo constructor's parameter
        // order. Each value is read at offset plus its Property ordinal; for example, with offset
        // 5 the amount comes from cursor column 15. Nullable columns are checked with isNull first
        // so that a NULL becomes null rather than a default value.
        E820OrderInfo entity = new E820OrderInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // operateType
            cursor.getInt(offset + 2), // uploadFailTimes
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tradeType
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // shopId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // rspCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // rspChin
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // cardNo
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // amount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // bankCode
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // bankName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // traceNo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // batchNo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // refNo
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // authNo
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // settleDate
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // merchId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // termId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // tradeDate
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // tradeTime
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // transMemo
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // erpMemo
        );
        // The entity is freshly built, so the caller owns it and it shares nothing with any entity
        // already in memory.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity in place from the row at the given offset,
     * using the same positions as the constructor form above, so the two readEntity methods must
     * change together.
     */
    @Override
    public void readEntity(Cursor cursor, E820OrderInfo entity, int offset) {
        // A NULL _id sets the id back to null, making hasKey false afterwards.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // As in the constructor form, the int columns are read directly with no null check.
        entity.setOperateType(cursor.getInt(offset + 1));
        entity.setUploadFailTimes(cursor.getInt(offset + 2));
        entity.setOrderNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTradeType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setShopId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setRspCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRspChin(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCardNo(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAmount(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setBankCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setBankName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTraceNo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBatchNo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRefNo(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAuthNo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setSettleDate(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setMerchId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTermId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setTradeDate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setTradeTime(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTransMemo(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // Last column read, offset plus 23, matching ordinal 23 and bind parameter 24.
        entity.setErpMemo(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(E820OrderInfo entity, long rowId) {
        // rowId is the value returned by the insert; with an INTEGER PRIMARY KEY it equals the new
        // _id. Storing it on the entity lets later update and delete calls, which look rows up by
        // id, find the row.
        entity.setId(rowId);
        // Returned boxed as the Long key type of this DAO, the same value that getKey will now
        // report.
        return rowId;
    }
    
    @Override
    public Long getKey(E820OrderInfo entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(E820OrderInfo entity) {
        // Unlike getKey, this dereferences the entity directly, so the caller must pass a non-null
        // entity. A freshly built entity with a null id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this table may be updated.
        return true;
    }
    
}
