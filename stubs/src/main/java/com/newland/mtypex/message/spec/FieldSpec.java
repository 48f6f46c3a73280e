// Stand-in for the Newland ME-series reader SDK (message codec base).
package com.newland.mtypex.message.spec;

import java.lang.reflect.Field;

/** One field of a message: the Java field, and its fixed length (0 = variable) or maximum. */
public class FieldSpec {

    private final Field field;

    private final int fixedLength;

    private final int maxLength;

    public FieldSpec(Field field, int fixedLength, int maxLength) {
        this.field = field;
        this.fixedLength = fixedLength;
        this.maxLength = maxLength;
        field.setAccessible(true);
    }

    public Field getField() {
        return field;
    }

    public int getFixedLength() {
        return fixedLength;
    }

    public int getMaxLength() {
        return maxLength;
    }
}
