/*
 * Maps UPosOrderInfo objects to rows of the UPOS_ORDER_INFO SQLite table for greenDAO's
 * AbstractDao, which drives inserts, loads and updates by calling the overrides here. Four things
 * share one order of forty columns: the Properties ordinals, the column order in createTable, the
 * 1-based bind indexes in both bindValues methods and the cursor offsets in both readEntity
 * methods. A change to any column must be repeated in all of them. Writing binds every non-null
 * field and leaves the rest NULL, and reading turns each NULL column back into a Java null. After
 * an insert, the new row id is written back into the entity through updateKeyAfterInsert.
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
 * DAO for table "UPOS_ORDER_INFO".
*/
public class UPosOrderInfoDao extends AbstractDao<UPosOrderInfo, Long> {

    /**
     * Table name used by queries on this DAO; the SQL in createTable and dropTable repeats it
     * literally, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "UPOS_ORDER_INFO";

    /**
     * Properties of entity UPosOrderInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property takes its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position, so Id at 0 is bound at index 1 and read at
         * cursor offset + 0. Id is the only property flagged as key, stored in _id, and it is a
         * Long so that null can mean the entity has no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The only primitive here. Both bindValues methods bind it unconditionally and both
         * readEntity methods read it without a null check, matching its NOT NULL column; every
         * other property is an object type that may be null.
         */
        public final static Property OperateType = new Property(1, int.class, "operateType", false, "OPERATE_TYPE");
        public final static Property OrderNo = new Property(2, String.class, "orderNo", false, "ORDER_NO");
        public final static Property TradeType = new Property(3, String.class, "tradeType", false, "TRADE_TYPE");
        /**
         * Mid and ShopId are Long and map to nullable INTEGER columns: bound with bindLong only
         * when set, and read with getLong only when the column is not NULL.
         */
        public final static Property Mid = new Property(4, Long.class, "mid", false, "MID");
        public final static Property ShopId = new Property(5, Long.class, "shopId", false, "SHOP_ID");
        /**
         * DivideDetail and SatDetailList are single TEXT values; this class stores and reads them
         * as opaque strings without parsing anything inside them.
         */
        public final static Property DivideDetail = new Property(6, String.class, "divideDetail", false, "DIVIDE_DETAIL");
        public final static Property SatDetailList = new Property(7, String.class, "satDetailList", false, "SAT_DETAIL_LIST");
        public final static Property PayCodeNo = new Property(8, String.class, "payCodeNo", false, "PAY_CODE_NO");
        public final static Property PayVoucherCode = new Property(9, String.class, "payVoucherCode", false, "PAY_VOUCHER_CODE");
        public final static Property CardType = new Property(10, String.class, "cardType", false, "CARD_TYPE");
        public final static Property MerchantName = new Property(11, String.class, "merchantName", false, "MERCHANT_NAME");
        public final static Property MerchantNo = new Property(12, String.class, "merchantNo", false, "MERCHANT_NO");
        public final static Property TerminalNo = new Property(13, String.class, "terminalNo", false, "TERMINAL_NO");
        public final static Property OperNo = new Property(14, String.class, "operNo", false, "OPER_NO");
        /**
         * Amounts such as Amt, DiscountAmt and ActualAmt are Strings in TEXT columns, so query
         * conditions or ordering on them compare text rather than numbers: "9" sorts after "10".
         */
        public final static Property Amt = new Property(15, String.class, "amt", false, "AMT");
        public final static Property BatchNo = new Property(16, String.class, "batchNo", false, "BATCH_NO");
        public final static Property TraceNo = new Property(17, String.class, "traceNo", false, "TRACE_NO");
        public final static Property RefNo = new Property(18, String.class, "refNo", false, "REF_NO");
        public final static Property AuthNo = new Property(19, String.class, "authNo", false, "AUTH_NO");
        public final static Property ExpDate = new Property(20, String.class, "expDate", false, "EXP_DATE");
        public final static Property CardNo = new Property(21, String.class, "cardNo", false, "CARD_NO");
        public final static Property CardIssuerCode = new Property(22, String.class, "cardIssuerCode", false, "CARD_ISSUER_CODE");
        public final static Property CardAcquirerCode = new Property(23, String.class, "cardAcquirerCode", false, "CARD_ACQUIRER_CODE");
        public final static Property CardInputType = new Property(24, String.class, "cardInputType", false, "CARD_INPUT_TYPE");
        public final static Property TransChnName = new Property(25, String.class, "transChnName", false, "TRANS_CHN_NAME");
        public final static Property TransEngName = new Property(26, String.class, "transEngName", false, "TRANS_ENG_NAME");
        /**
         * Date, Time and SettleDate are separate String columns; nothing here parses or checks
         * their format.
         */
        public final static Property Date = new Property(27, String.class, "date", false, "DATE");
        public final static Property Time = new Property(28, String.class, "time", false, "TIME");
        public final static Property SettleDate = new Property(29, String.class, "settleDate", false, "SETTLE_DATE");
        public final static Property MemInfo = new Property(30, String.class, "memInfo", false, "MEM_INFO");
        public final static Property IsReprint = new Property(31, String.class, "isReprint", false, "IS_REPRINT");
        public final static Property Vendor = new Property(32, String.class, "vendor", false, "VENDOR");
        public final static Property CardOrg = new Property(33, String.class, "cardOrg", false, "CARD_ORG");
        public final static Property ServiceNo = new Property(34, String.class, "serviceNo", false, "SERVICE_NO");
        public final static Property Model = new Property(35, String.class, "model", false, "MODEL");
        /**
         * Column names follow one rule: the field name with an underscore before each capital, all
         * upper-cased (completeUlinkFlowNo becomes COMPLETE_ULINK_FLOW_NO). Every column except
         * _id follows it.
         */
        public final static Property CompleteUlinkFlowNo = new Property(36, String.class, "completeUlinkFlowNo", false, "COMPLETE_ULINK_FLOW_NO");
        public final static Property DiscountAmt = new Property(37, String.class, "discountAmt", false, "DISCOUNT_AMT");
        public final static Property ActualAmt = new Property(38, String.class, "actualAmt", false, "ACTUAL_AMT");
        /**
         * Ordinal 39 is the last, giving forty columns. A new property needs ordinal 40, bind
         * index 41 and cursor offset + 40 in every method below, plus a column at the end of
         * createTable.
         */
        public final static Property DiscountProgram = new Property(39, String.class, "discountProgram", false, "DISCOUNT_PROGRAM");
    }


    /**
     * Passes the config straight to AbstractDao without a DaoSession; neither constructor keeps
     * any state of its own.
     */
    public UPosOrderInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as above but also hands the DaoSession to AbstractDao.
     */
    public UPosOrderInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement reads CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists, so an existing table keeps its old columns. With false,
        // SQLite fails on an existing table. The trailing space in the prefix separates it from
        // the quoted table name.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in ordinal order, and each SQL type follows its Property type: Long and
        // int become INTEGER, String becomes TEXT. Only OPERATE_TYPE is NOT NULL. The _id column,
        // as INTEGER PRIMARY KEY, is SQLite's rowid alias, so the rowid an insert returns is the
        // _id value.
        db.execSQL("CREATE TABLE " + constraint + "\"UPOS_ORDER_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPERATE_TYPE\" INTEGER NOT NULL ," + // 1: operateType
                "\"ORDER_NO\" TEXT," + // 2: orderNo
                "\"TRADE_TYPE\" TEXT," + // 3: tradeType
                "\"MID\" INTEGER," + // 4: mid
                "\"SHOP_ID\" INTEGER," + // 5: shopId
                "\"DIVIDE_DETAIL\" TEXT," + // 6: divideDetail
                "\"SAT_DETAIL_LIST\" TEXT," + // 7: satDetailList
                "\"PAY_CODE_NO\" TEXT," + // 8: payCodeNo
                "\"PAY_VOUCHER_CODE\" TEXT," + // 9: payVoucherCode
                "\"CARD_TYPE\" TEXT," + // 10: cardType
                "\"MERCHANT_NAME\" TEXT," + // 11: merchantName
                "\"MERCHANT_NO\" TEXT," + // 12: merchantNo
                "\"TERMINAL_NO\" TEXT," + // 13: terminalNo
                "\"OPER_NO\" TEXT," + // 14: operNo
                "\"AMT\" TEXT," + // 15: amt
                "\"BATCH_NO\" TEXT," + // 16: batchNo
                "\"TRACE_NO\" TEXT," + // 17: traceNo
                "\"REF_NO\" TEXT," + // 18: refNo
                "\"AUTH_NO\" TEXT," + // 19: authNo
                "\"EXP_DATE\" TEXT," + // 20: expDate
                "\"CARD_NO\" TEXT," + // 21: cardNo
                "\"CARD_ISSUER_CODE\" TEXT," + // 22: cardIssuerCode
                "\"CARD_ACQUIRER_CODE\" TEXT," + // 23: cardAcquirerCode
                "\"CARD_INPUT_TYPE\" TEXT," + // 24: cardInputType
                "\"TRANS_CHN_NAME\" TEXT," + // 25: transChnName
                "\"TRANS_ENG_NAME\" TEXT," + // 26: transEngName
                "\"DATE\" TEXT," + // 27: date
                "\"TIME\" TEXT," + // 28: time
                "\"SETTLE_DATE\" TEXT," + // 29: settleDate
                "\"MEM_INFO\" TEXT," + // 30: memInfo
                "\"IS_REPRINT\" TEXT," + // 31: isReprint
                "\"VENDOR\" TEXT," + // 32: vendor
                "\"CARD_ORG\" TEXT," + // 33: cardOrg
                "\"SERVICE_NO\" TEXT," + // 34: serviceNo
                "\"MODEL\" TEXT," + // 35: model
                "\"COMPLETE_ULINK_FLOW_NO\" TEXT," + // 36: completeUlinkFlowNo
                "\"DISCOUNT_AMT\" TEXT," + // 37: discountAmt
                "\"ACTUAL_AMT\" TEXT," + // 38: actualAmt
                "\"DISCOUNT_PROGRAM\" TEXT);"); // 39: discountProgram
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Adds IF EXISTS when ifExists is true, so a missing table is not an error; with false,
        // SQLite raises an error if the table is absent. Dropping removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPOS_ORDER_INFO\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared statement whose parameters follow column order, so each field goes to bind
     * index ordinal + 1, because SQLite parameters count from 1: orderNo, ordinal 2, binds at 3.
     * This version serves greenDAO's DatabaseStatement and the one below serves Android's
     * SQLiteStatement. The two bodies must stay identical, or stored rows would differ depending
     * on which statement type the base class uses.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UPosOrderInfo entity) {
        // A reused statement keeps its last bindings. Clearing first makes every field skipped
        // below NULL instead of carrying over the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, which on insert lets AUTOINCREMENT assign a new id. A
        // set id is written as given, and inserting an id that already exists conflicts with the
        // primary key unless the insert replaces rows.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // operateType is a primitive int with no null state, so it is bound every time, which its
        // NOT NULL column requires.
        stmt.bindLong(2, entity.getOperateType());
 
        // Every String field follows this pattern: call the getter once, then bind at ordinal + 1
        // only when the value is non-null, so a null leaves that parameter NULL after
        // clearBindings.
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(3, orderNo);
        }
 
        String tradeType = entity.getTradeType();
        if (tradeType != null) {
            stmt.bindString(4, tradeType);
        }
 
        // The null check comes before bindLong unboxes the Long, so a null mid or shopId leaves
        // the parameter NULL instead of throwing.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(5, mid);
        }
 
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(6, shopId);
        }
 
        String divideDetail = entity.getDivideDetail();
        if (divideDetail != null) {
            stmt.bindString(7, divideDetail);
        }
 
        String satDetailList = entity.getSatDetailList();
        if (satDetailList != null) {
            stmt.bindString(8, satDetailList);
        }
 
        String payCodeNo = entity.getPayCodeNo();
        if (payCodeNo != null) {
            stmt.bindString(9, payCodeNo);
        }
 
        String payVoucherCode = entity.getPayVoucherCode();
        if (payVoucherCode != null) {
            stmt.bindString(10, payVoucherCode);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(11, cardType);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(12, merchantName);
        }
 
        String merchantNo = entity.getMerchantNo();
        if (merchantNo != null) {
            stmt.bindString(13, merchantNo);
        }
 
        String terminalNo = entity.getTerminalNo();
        if (terminalNo != null) {
            stmt.bindString(14, terminalNo);
        }
 
        String operNo = entity.getOperNo();
        if (operNo != null) {
            stmt.bindString(15, operNo);
        }
 
        // amt is bound as text exactly as the entity holds it; no numeric parsing or rounding
        // happens on the way to the database.
        String amt = entity.getAmt();
        if (amt != null) {
            stmt.bindString(16, amt);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(17, batchNo);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(18, traceNo);
        }
 
        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(19, refNo);
        }
 
        String authNo = entity.getAuthNo();
        if (authNo != null) {
            stmt.bindString(20, authNo);
        }
 
        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(21, expDate);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(22, cardNo);
        }
 
        String cardIssuerCode = entity.getCardIssuerCode();
        if (cardIssuerCode != null) {
            stmt.bindString(23, cardIssuerCode);
        }
 
        String cardAcquirerCode = entity.getCardAcquirerCode();
        if (cardAcquirerCode != null) {
            stmt.bindString(24, cardAcquirerCode);
        }
 
        String cardInputType = entity.getCardInputType();
        if (cardInputType != null) {
            stmt.bindString(25, cardInputType);
        }
 
        String transChnName = entity.getTransChnName();
        if (transChnName != null) {
            stmt.bindString(26, transChnName);
        }
 
        String transEngName = entity.getTransEngName();
        if (transEngName != null) {
            stmt.bindString(27, transEngName);
        }
 
        // date, time and settleDate go to indexes 28, 29 and 30 as plain text, in whatever format
        // the entity carries.
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(28, date);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(29, time);
        }
 
        String settleDate = entity.getSettleDate();
        if (settleDate != null) {
            stmt.bindString(30, settleDate);
        }
 
        String memInfo = entity.getMemInfo();
        if (memInfo != null) {
            stmt.bindString(31, memInfo);
        }
 
        // isReprint is a String, not a boolean, and is stored as TEXT unchanged; later reads
        // return exactly the text written here.
        String isReprint = entity.getIsReprint();
        if (isReprint != null) {
            stmt.bindString(32, isReprint);
        }
 
        String vendor = entity.getVendor();
        if (vendor != null) {
            stmt.bindString(33, vendor);
        }
 
        String cardOrg = entity.getCardOrg();
        if (cardOrg != null) {
            stmt.bindString(34, cardOrg);
        }
 
        String serviceNo = entity.getServiceNo();
        if (serviceNo != null) {
            stmt.bindString(35, serviceNo);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(36, model);
        }
 
        String completeUlinkFlowNo = entity.getCompleteUlinkFlowNo();
        if (completeUlinkFlowNo != null) {
            stmt.bindString(37, completeUlinkFlowNo);
        }
 
        String discountAmt = entity.getDiscountAmt();
        if (discountAmt != null) {
            stmt.bindString(38, discountAmt);
        }
 
        String actualAmt = entity.getActualAmt();
        if (actualAmt != null) {
            stmt.bindString(39, actualAmt);
        }
 
        // The last field, ordinal 39, uses bind index 40, the highest parameter the statement has.
        String discountProgram = entity.getDiscountProgram();
        if (discountProgram != null) {
            stmt.bindString(40, discountProgram);
        }
    }

    /**
     * Same bindings as the DatabaseStatement version above, for an Android SQLiteStatement;
     * clearing first again keeps skipped fields NULL rather than stale.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UPosOrderInfo entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOperateType());
 
        // From here on, each index must equal the one in the DatabaseStatement version; a mismatch
        // in either method would put a value in the wrong column.
        String orderNo = entity.getOrderNo();
        if (orderNo != null) {
            stmt.bindString(3, orderNo);
        }
 
        String tradeType = entity.getTradeType();
        if (tradeType != null) {
            stmt.bindString(4, tradeType);
        }
 
        // As above, the Long is unboxed only after its null check.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(5, mid);
        }
 
        Long shopId = entity.getShopId();
        if (shopId != null) {
            stmt.bindLong(6, shopId);
        }
 
        String divideDetail = entity.getDivideDetail();
        if (divideDetail != null) {
            stmt.bindString(7, divideDetail);
        }
 
        String satDetailList = entity.getSatDetailList();
        if (satDetailList != null) {
            stmt.bindString(8, satDetailList);
        }
 
        String payCodeNo = entity.getPayCodeNo();
        if (payCodeNo != null) {
            stmt.bindString(9, payCodeNo);
        }
 
        String payVoucherCode = entity.getPayVoucherCode();
        if (payVoucherCode != null) {
            stmt.bindString(10, payVoucherCode);
        }
 
        String cardType = entity.getCardType();
        if (cardType != null) {
            stmt.bindString(11, cardType);
        }
 
        String merchantName = entity.getMerchantName();
        if (merchantName != null) {
            stmt.bindString(12, merchantName);
        }
 
        String merchantNo = entity.getMerchantNo();
        if (merchantNo != null) {
            stmt.bindString(13, merchantNo);
        }
 
        String terminalNo = entity.getTerminalNo();
        if (terminalNo != null) {
            stmt.bindString(14, terminalNo);
        }
 
        String operNo = entity.getOperNo();
        if (operNo != null) {
            stmt.bindString(15, operNo);
        }
 
        String amt = entity.getAmt();
        if (amt != null) {
            stmt.bindString(16, amt);
        }
 
        String batchNo = entity.getBatchNo();
        if (batchNo != null) {
            stmt.bindString(17, batchNo);
        }
 
        String traceNo = entity.getTraceNo();
        if (traceNo != null) {
            stmt.bindString(18, traceNo);
        }
 
        String refNo = entity.getRefNo();
        if (refNo != null) {
            stmt.bindString(19, refNo);
        }
 
        String authNo = entity.getAuthNo();
        if (authNo != null) {
            stmt.bindString(20, authNo);
        }
 
        String expDate = entity.getExpDate();
        if (expDate != null) {
            stmt.bindString(21, expDate);
        }
 
        String cardNo = entity.getCardNo();
        if (cardNo != null) {
            stmt.bindString(22, cardNo);
        }
 
        String cardIssuerCode = entity.getCardIssuerCode();
        if (cardIssuerCode != null) {
            stmt.bindString(23, cardIssuerCode);
        }
 
        String cardAcquirerCode = entity.getCardAcquirerCode();
        if (cardAcquirerCode != null) {
            stmt.bindString(24, cardAcquirerCode);
        }
 
        String cardInputType = entity.getCardInputType();
        if (cardInputType != null) {
            stmt.bindString(25, cardInputType);
        }
 
        String transChnName = entity.getTransChnName();
        if (transChnName != null) {
            stmt.bindString(26, transChnName);
        }
 
        String transEngName = entity.getTransEngName();
        if (transEngName != null) {
            stmt.bindString(27, transEngName);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(28, date);
        }
 
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(29, time);
        }
 
        String settleDate = entity.getSettleDate();
        if (settleDate != null) {
            stmt.bindString(30, settleDate);
        }
 
        String memInfo = entity.getMemInfo();
        if (memInfo != null) {
            stmt.bindString(31, memInfo);
        }
 
        String isReprint = entity.getIsReprint();
        if (isReprint != null) {
            stmt.bindString(32, isReprint);
        }
 
        String vendor = entity.getVendor();
        if (vendor != null) {
            stmt.bindString(33, vendor);
        }
 
        String cardOrg = entity.getCardOrg();
        if (cardOrg != null) {
            stmt.bindString(34, cardOrg);
        }
 
        String serviceNo = entity.getServiceNo();
        if (serviceNo != null) {
            stmt.bindString(35, serviceNo);
        }
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(36, model);
        }
 
        String completeUlinkFlowNo = entity.getCompleteUlinkFlowNo();
        if (completeUlinkFlowNo != null) {
            stmt.bindString(37, completeUlinkFlowNo);
        }
 
        String discountAmt = entity.getDiscountAmt();
        if (discountAmt != null) {
            stmt.bindString(38, discountAmt);
        }
 
        String actualAmt = entity.getActualAmt();
        if (actualAmt != null) {
            stmt.bindString(39, actualAmt);
        }
 
        // Ends on index 40, like the method above; both methods must end on the same index.
        String discountProgram = entity.getDiscountProgram();
        if (discountProgram != null) {
            stmt.bindString(40, discountProgram);
        }
    }

    /**
     * Reads only the primary key from the cursor column at offset, the first of this entity's
     * columns. It checks isNull first, so a NULL key comes back as null rather than a number.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public UPosOrderInfo readEntity(Cursor cursor, int offset) {
        // Builds a new entity from forty consecutive cursor columns starting at offset, reading
        // column offset + ordinal for each field. With offset 0, discountProgram comes from column
        // 39; with offset 5, where the row begins with five other columns, id comes from column 5
        // and discountProgram from column 44. Arguments are passed to the UPosOrderInfo
        // constructor by position in ordinal order, so that order must match the constructor's
        // parameters. Nullable columns are tested with isNull first; operateType is read directly
        // with getInt because its column is NOT NULL.
        UPosOrderInfo entity = new UPosOrderInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // operateType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // orderNo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tradeType
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // mid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // shopId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // divideDetail
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // satDetailList
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // payCodeNo
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // payVoucherCode
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cardType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // merchantName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // merchantNo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // terminalNo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // operNo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // amt
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // batchNo
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // traceNo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // refNo
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // authNo
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // expDate
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // cardNo
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // cardIssuerCode
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // cardAcquirerCode
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // cardInputType
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // transChnName
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // transEngName
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // date
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // time
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // settleDate
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // memInfo
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // isReprint
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // vendor
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // cardOrg
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // serviceNo
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // model
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // completeUlinkFlowNo
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // discountAmt
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // actualAmt
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39) // discountProgram
        );
        // This method neither moves nor closes the cursor; positioning it on a row and closing it
        // are up to the caller.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, UPosOrderInfo entity, int offset) {
        // Overwrites every field of an existing entity in place, id included, from the same
        // columns the readEntity above uses. A NULL column sets the field to null instead of
        // keeping its old value, and both readEntity methods must read the same offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // No isNull check: the column is NOT NULL and the field is a primitive int.
        entity.setOperateType(cursor.getInt(offset + 1));
        // The setters below follow ordinal order, so offsets offset + 2 through offset + 39 map to
        // orderNo through discountProgram.
        entity.setOrderNo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTradeType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // isNull guards getLong, so a NULL mid or shopId stays null rather than becoming a number.
        entity.setMid(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setShopId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDivideDetail(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSatDetailList(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPayCodeNo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPayVoucherCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCardType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMerchantName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMerchantNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTerminalNo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setOperNo(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAmt(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setBatchNo(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTraceNo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setRefNo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setAuthNo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExpDate(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCardNo(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setCardIssuerCode(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setCardAcquirerCode(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setCardInputType(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTransChnName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setTransEngName(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDate(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setTime(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setSettleDate(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setMemInfo(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setIsReprint(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setVendor(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setCardOrg(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setServiceNo(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setModel(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setCompleteUlinkFlowNo(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setDiscountAmt(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setActualAmt(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        // Last column, offset + 39; with offset 0 this is column 39, the fortieth.
        entity.setDiscountProgram(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(UPosOrderInfo entity, long rowId) {
        // Receives the rowid SQLite returned for an insert. Because _id is the rowid alias, that
        // number is the new primary key, so it is stored into the entity and returned as its key.
        // For example, in a table whose largest _id ever used is 7, the insert yields rowId 8, and
        // entity.getId() then returns 8.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(UPosOrderInfo entity) {
        // Returns null both for a null entity and for an entity whose id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(UPosOrderInfo entity) {
        // Unlike getKey, this reads the id without a null check, so the entity must not be null. A
        // false result means the entity carries no id.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type can be changed after loading, which the
        // in-place readEntity above supports by overwriting fields of an existing object.
        return true;
    }
    
}
