/*
 * Holds a discount's id, name and rule with plain accessors.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A discount on offer (api/proms/getdiscount). */
public class PromsDiscountResponseBean implements Serializable {
    private long id;
    private String name;
    /**
     * The rule is kept as one raw string, so any structure in it must be parsed by whoever reads
     * it.
     */
    private String rule;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
