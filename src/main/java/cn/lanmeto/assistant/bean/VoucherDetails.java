/*
 * Holds one verified voucher's details as plain fields with getters and setters; nothing here
 * checks or derives a value, so each field reads back exactly what was set.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A verified voucher (api/voucher/offlinelottery). */
public class VoucherDetails implements Serializable {
    /**
     * The long fields id, dealId and expenseTime are primitives, so one never filled reads 0, the
     * same as a real 0.
     */
    private long id;
    private String godMobile;
    private String vname;
    private String useLimit;
    private long dealId;
    private long expenseTime;
    private String assistantName;
    /**
     * Declared as Number, so it may hold an Integer, Long, Double or any other Number subclass;
     * read it through doubleValue or longValue rather than casting to one type.
     */
    private Number par;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGodMobile() {
        return godMobile;
    }

    public void setGodMobile(String godMobile) {
        this.godMobile = godMobile;
    }

    public String getVname() {
        return vname;
    }

    public void setVname(String vname) {
        this.vname = vname;
    }

    public String getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(String useLimit) {
        this.useLimit = useLimit;
    }

    public long getDealId() {
        return dealId;
    }

    public void setDealId(long dealId) {
        this.dealId = dealId;
    }

    public long getExpenseTime() {
        return expenseTime;
    }

    public void setExpenseTime(long expenseTime) {
        this.expenseTime = expenseTime;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public Number getPar() {
        return par;
    }

    public void setPar(Number par) {
        this.par = par;
    }
}
