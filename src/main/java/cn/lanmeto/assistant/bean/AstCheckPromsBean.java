package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A promotion the order qualifies for. */
public class AstCheckPromsBean implements Serializable {
    private long proId;
    private String pname;
    private String ruleSummary;
    /** The back end names only the promotions; each starts chosen, as the lit select-all icon shows. */
    private boolean selected = true;

    public long getProId() {
        return proId;
    }

    public void setProId(long proId) {
        this.proId = proId;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getRuleSummary() {
        return ruleSummary;
    }

    public void setRuleSummary(String ruleSummary) {
        this.ruleSummary = ruleSummary;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
