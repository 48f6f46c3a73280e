/*
 * Maps CPosOrderInfo objects to rows of the CPOS_ORDER_INFO SQLite table for greenDAO. The
 * Property ordinals 0–28 fix one column order that every method here shares. createTable declares
 * the columns in that order, and the two bindValues overloads write entity fields to statement
 * parameters 1–29 in it. Both readEntity methods read cursor columns offset+0 to offset+28 in the
 * same order. On insert, a null id is left unbound so SQLite assigns one, and updateKeyAfterInsert
 * copies that row id back into the entity.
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
 * DAO for table "CPOS_ORDER_INFO".
*/
public class CPosOrderInfoDao extends AbstractDao<CPosOrderInfo, Long> {

    /**
     * Table name used by the queries of the base DAO; the quoted SQL in createTable and dropTable
     * repeats the literal, so renaming the table means changing it there too.
     */
    public static final String TABLENAME = "CPOS_ORDER_INFO";

    /**
     * Properties of entity CPosOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key: the true flag marks it as primary key, and _id is the only column
         * the table declares as INTEGER PRIMARY KEY AUTOINCREMENT. Each ordinal equals the cursor
         * offset used in readEntity and is one less than the bind index, so id is ordinal 0,
         * cursor column offset + 0 and bind parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Properties of primitive int type map to NOT NULL columns; bindValues always binds them
         * and readEntity reads them with getInt without an isNull check.
         */
        public final static Property OperateType = new Property(1, int.class, "operateType", false, "OPERATE_TYPE");
        public final static Property UploadFailTimes = new Property(2, int.class, "uploadFailTimes", false, "UPLOAD_FAIL_TIMES");
        public final static Property OrderNo = new Property(3, String.class, "orderNo", false, "ORDER_NO");
        public final static Property TradeType = new Property(4, String.class, "tradeType", false, "TRADE_TYPE");
        /**
         * Mid and ShopId are nullable Long values stored in INTEGER columns, unlike the TEXT
         * columns around them, so they go through bindLong and getLong instead of the string
         * calls.
         */
        public final static Property Mid = new Property(5, Long.class, "mid", false, "MID");
        public final static Property ShopId = new Property(6, Long.class, "shopId", false, "SHOP_ID");
        public final static Property ResCode = new Property(7, String.class, "resCode", false, "RES_CODE");
        public final static Property ResMsg = new Property(8, String.class, "resMsg", false, "RES_MSG");
        public final static Property MerchantName = new Property(9, String.class, "merchantName", false, "MERCHANT_NAME");
        public final static Property MerchantID = new Property(10, String.class, "merchantID", false, "MERCHANT_ID");
        public final static Property TerminalID = new Property(11, String.class, "terminalID", false, "TERMINAL_ID");
        public final static Property OperID = new Property(12, String.class, "operID", false, "OPER_ID");
        public final static Property CardIssuer = new Property(13, String.class, "cardIssuer", false, "CARD_ISSUER");
        public final static Property CardNo = new Property(14, String.class, "cardNo", false, "CARD_NO");
        public final static Property CardCode = new Property(15, String.class, "cardCode", false, "CARD_CODE");
        public final static Property CardIputMethod = new Property(16, String.class, "cardIputMethod", false, "CARD_IPUT_METHOD");
        public final static Property TransName = new Property(17, String.class, "transName", false, "TRANS_NAME");
        public final static Property BatchNo = new Property(18, String.class, "batchNo", false, "BATCH_NO");
        public final static Property TraceNo = new Property(19, String.class, "traceNo", false, "TRACE_NO");
        public final static Property CheckNo = new Property(20, String.class, "checkNo", false, "CHECK_NO");
        public final static Property RefNo = new Property(21, String.class, "refNo", false, "REF_NO");
        public final static Property TransDate = new Property(22, String.class, "transDate", false, "TRANS_DATE");
        public final static Property TransTime = new Property(23, String.class, "transTime", false, "TRANS_TIME");
        /**
         * Amt and OrgAmt are kept as TEXT, so ordering or comparing them in a query compares
         * strings, not values: "10.00" sorts before "9.00".
         */
        public final static Property Amt = new Property(24, String.class, "amt", false, "AMT");
        public final static Property PayChannel = new Property(25, String.class, "payChannel", false, "PAY_CHANNEL");
        public final static Property OrgAmt = new Property(26, String.class, "orgAmt", false, "ORG_AMT");
        public final static Property LsOrderNo = new Property(27, String.class, "lsOrderNo", false, "LS_ORDER_NO");
        /**
         * Last ordinal, 28; adding a field means appending ordinal 29 here and adding the matching
         * column to CREATE TABLE, both bindValues methods and both readEntity methods, in the same
         * position.
         */
        public final static Property IsScancodeSale = new Property(28, String.class, "isScancodeSale", false, "IS_SCANCODE_SALE");
    }


    /**
     * Builds the DAO from a config alone, with no session attached; DaoSession uses the
     * two-argument constructor instead.
     */
    public CPosOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Used by DaoSession, which passes its own cloned config so this DAO works with that session's
     * identity scope.
     */
    public CPosOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space in "IF NOT EXISTS " lets it join the quoted name directly; with
        // ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "CPOS_ORDER_INFO" and
        // does nothing when the table exists, while false makes SQLite raise an error on an
        // existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order matches the Property ordinals noted on each line; because _id is
        // AUTOINCREMENT, inserting NULL there makes SQLite choose an id larger than any the table
        // has used, so ids of deleted rows are not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "\"CPOS_ORDER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPERATE_TYPE\" INTEGER NOT NULL ," + // 1: operateType
                "\"UPLOAD_FAIL_TIMES\" INTEGER NOT NULL ," + // 2: uploadFailTimes
                "\"ORDER_NO\" TEXT," + // 3: orderNo
                "\"TRADE_TYPE\" TEXT," + // 4: tradeType
                "\"MID\" INTEGER," + // 5: mid
                "\"SHOP_ID\" INTEGER," + // 6: shopId
                "\"RES_CODE\" TEXT," + // 7: resCode
                "\"RES_MSG\" TEXT," + // 8: resMsg
                "\"MERCHANT_NAME\" TEXT," + // 9: merchantName
                "\"MERCHANT_ID\" TEXT," + // 10: merchantID
                "\"TERMINAL_ID\" TEXT," + // 11: terminalID
                "\"OPER_ID\" TEXT," + // 12: operID
                "\"CARD_ISSUER\" TEXT," + // 13: cardIssuer
                "\"CARD_NO\" TEXT," + // 14: cardNo
                "\"CARD_CODE\" TEXT," + // 15: cardCode
                "\"CARD_IPUT_METHOD\" TEXT," + // 16: cardIputMethod
                "\"TRANS_NAME\" TEXT," + // 17: transName
                "\"BATCH_NO\" TEXT," + // 18: batchNo
                "\"TRACE_NO\" TEXT," + // 19: traceNo
                "\"CHECK_NO\" TEXT," + // 20: checkNo
                "\"REF_NO\" TEXT," + // 21: refNo
                "\"TRANS_DATE\" TEXT," + // 22: transDate
                "\"TRANS_TIME\" TEXT," + // 23: transTime
                "\"AMT\" TEXT," + // 24: amt
                "\"PAY_CHANNEL\" TEXT," + // 25: payChannel
                "\"ORG_AMT\" TEXT," + // 26: orgAmt
                "\"LS_ORDER_NO\" TEXT," + // 27: lsOrderNo
                "\"IS_SCANCODE_SALE\" TEXT);"); // 28: isScancodeSale
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes SQLite raise an error;
        // with true it does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CPOS_ORDER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CPosOrderInfo entity) {
        // Statements can be reused for many entities, and null fields below are skipped rather
        // than bound, so clearing first makes each skipped parameter NULL instead of keeping the
        // value left from the previous entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so _id receives NULL and SQLite assigns the row id
        // that updateKeyAfterInsert then stores in the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The two int fields are bound unconditionally, matching their NOT NULL columns; 0 is
        // stored as 0, not as NULL.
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
 
        // Mid goes to parameter 6 and shopId to 7 through bindLong; every other field from here on
        // is a String bound at its ordinal plus one.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(6, mid);
        }
 
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(7, shopId);
        }
 
        String resCode = entity.getResCode();
        if (resCode != null) {
            stmt.bindString(8, resCode);
        }
 
        String resMsg = entity.getResMsg();
        if (resMsg != null) {
            stmt.bindString(9, resMsg);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(10, merchantName);
        }
 
        String merchantID = entity.getMerchantID();
        if (merchantID != null) {
            stmt.bindString(11, merchantID);
        }
 
        String terminalID = entity.getTerminalID();
        if (terminalID != null) {
            stmt.bindString(12, terminalID);
        }
 
        String operID = entity.getOperID();
        if (operID != null) {
            stmt.bindString(13, operID);
        }
 
        String cardIssuer = entity.getCardIssuer();
        if (cardIssuer != null) {
            stmt.bindString(14, cardIssuer);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(15, cardNo);
        }
 
        String cardCode = entity.getCardCode();
        if (cardCode != null) {
            stmt.bindString(16, cardCode);
        }
 
        String cardIputMethod = entity.getCardIputMethod();
        if (cardIputMethod != null) {
            stmt.bindString(17, cardIputMethod);
        }
 
        String transName = entity.getTransName();
        if (transName != null) {
            stmt.bindString(18, transName);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(19, batchNo);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(20, traceNo);
        }
 
        String checkNo = entity.getCheckNo();
        if (checkNo != null) {
            stmt.bindString(21, checkNo);
        }
 
        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(22, refNo);
        }
 
        String transDate = entity.getTransDate();
        if (transDate != null) {
            stmt.bindString(23, transDate);
        }
 
        String transTime = entity.getTransTime();
        if (transTime != null) {
            stmt.bindString(24, transTime);
        }
 
        // Index rule traced for one field: amt has ordinal 24, is bound at parameter 25 here and
        // is read back from cursor column offset + 24.
        String amt = entity.getAmt();
        if (amt != null) {
            stmt.bindString(25, amt);
        }
 
        String payChannel = entity.getPayChannel();
        if (payChannel != null) {
            stmt.bindString(26, payChannel);
        }
 
        String orgAmt = entity.getOrgAmt();
        if (orgAmt != null) {
            stmt.bindString(27, orgAmt);
        }
 
        String lsOrderNo = entity.getLsOrderNo();
        if (lsOrderNo != null) {
            stmt.bindString(28, lsOrderNo);
        }
 
        // The last field binds parameter 29, matching the 29 columns of the table from _id to
        // IS_SCANCODE_SALE.
        String isScancodeSale = entity.getIsScancodeSale();
        if (isScancodeSale != null) {
            stmt.bindString(29, isScancodeSale);
        }
    }

    /**
     * Binds the same fields at the same indexes as the DatabaseStatement overload, for a raw
     * Android SQLiteStatement; both bodies must change together, or rows written through the two
     * paths would differ.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CPosOrderInfo entity) {
        // Cleared for the same reason as in the other overload: skipped null fields must end up
        // NULL, not hold an earlier entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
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
 
        String resCode = entity.getResCode();
        if (resCode != null) {
            stmt.bindString(8, resCode);
        }
 
        String resMsg = entity.getResMsg();
        if (resMsg != null) {
            stmt.bindString(9, resMsg);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(10, merchantName);
        }
 
        String merchantID = entity.getMerchantID();
        if (merchantID != null) {
            stmt.bindString(11, merchantID);
        }
 
        String terminalID = entity.getTerminalID();
        if (terminalID != null) {
            stmt.bindString(12, terminalID);
        }
 
        String operID = entity.getOperID();
        if (operID != null) {
            stmt.bindString(13, operID);
        }
 
        String cardIssuer = entity.getCardIssuer();
        if (cardIssuer != null) {
            stmt.bindString(14, cardIssuer);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(15, cardNo);
        }
 
        String cardCode = entity.getCardCode();
        if (cardCode != null) {
            stmt.bindString(16, cardCode);
        }
 
        String cardIputMethod = entity.getCardIputMethod();
        if (cardIputMethod != null) {
            stmt.bindString(17, cardIputMethod);
        }
 
        String transName = entity.getTransName();
        if (transName != null) {
            stmt.bindString(18, transName);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(19, batchNo);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(20, traceNo);
        }
 
        String checkNo = entity.getCheckNo();
        if (checkNo != null) {
            stmt.bindString(21, checkNo);
        }
 
        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(22, refNo);
        }
 
        String transDate = entity.getTransDate();
        if (transDate != null) {
            stmt.bindString(23, transDate);
        }
 
        String transTime = entity.getTransTime();
        if (transTime != null) {
            stmt.bindString(24, transTime);
        }
 
        String amt = entity.getAmt();
        if (amt != null) {
            stmt.bindString(25, amt);
        }
 
        String payChannel = entity.getPayChannel();
        if (payChannel != null) {
            stmt.bindString(26, payChannel);
        }
 
        String orgAmt = entity.getOrgAmt();
        if (orgAmt != null) {
            stmt.bindString(27, orgAmt);
        }
 
        String lsOrderNo = entity.getLsOrderNo();
        if (lsOrderNo != null) {
            stmt.bindString(28, lsOrderNo);
        }
 
        String isScancodeSale = entity.getIsScancodeSale();
        if (isScancodeSale != null) {
            stmt.bindString(29, isScancodeSale);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so the id can be known without building the whole entity; a
        // NULL _id gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CPosOrderInfo readEntity(Cursor cursor, int offset) {
        // Arguments must follow the parameter order of the CPosOrderInfo constructor; offset lets
        // this entity's columns start partway through a cursor row, so with offset 3, orderNo
        // (ordinal 3) is read from column 6.
        CPosOrderInfo entity = new CPosOrderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // operateType
            cursor.getInt(offset + 2), // uploadFailTimes
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // orderNo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // tradeType
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // shopId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // resCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // resMsg
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // merchantName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // merchantID
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // terminalID
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // operID
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // cardIssuer
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // cardNo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // cardCode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cardIputMethod
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // transName
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // batchNo
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // traceNo
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // checkNo
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // refNo
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // transDate
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // transTime
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // amt
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // payChannel
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // orgAmt
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // lsOrderNo
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28) // isScancodeSale
        );
        return entity;
    }
     
    /**
     * Refills an existing instance in place instead of creating one; every field is overwritten,
     * so a column that is now NULL clears the field rather than leaving its old value.
     */
    @Override
    public void readEntity(Cursor cursor, CPosOrderInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOperateType(cursor.getInt(offset + 1));
        entity.setUploadFailTimes(cursor.getInt(offset + 2));
        entity.setOrderNo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTradeType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMid(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setShopId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setResCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setResMsg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMerchantName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMerchantID(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTerminalID(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOperID(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCardIssuer(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCardNo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCardCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCardIputMethod(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTransName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setBatchNo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTraceNo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setCheckNo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRefNo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setTransDate(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setTransTime(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAmt(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setPayChannel(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setOrgAmt(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setLsOrderNo(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setIsScancodeSale(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CPosOrderInfo entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the SQLite row id returned by the insert is
        // the _id value itself, so after this the entity's id matches its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CPosOrderInfo entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CPosOrderInfo entity) {
        // True only when the id is non-null, so an entity built with a null id and not yet
        // inserted reports no key; the entity itself must be non-null, since getId is called on it
        // directly.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks entities of this type as changeable after creation, which matches
        // the setters that updateKeyAfterInsert and the in-place readEntity call.
        return true;
    }
    
}
