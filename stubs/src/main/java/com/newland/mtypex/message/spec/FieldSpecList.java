// Stand-in for the Newland ME-series reader SDK (message codec base).
package com.newland.mtypex.message.spec;

import java.util.ArrayList;
import java.util.List;

/** The fields of a message, in wire order. */
public class FieldSpecList {

    private final List<FieldSpec> fields = new ArrayList<FieldSpec>();

    public FieldSpecList add(FieldSpec field) {
        fields.add(field);
        return this;
    }

    public List<FieldSpec> getFields() {
        return fields;
    }
}
