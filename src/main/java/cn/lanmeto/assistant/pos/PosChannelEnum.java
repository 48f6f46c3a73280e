/*
 * Maps numeric payment channel codes to POS channel constants with display labels.
 */
package cn.lanmeto.assistant.pos;

public enum PosChannelEnum {

    POS(Short.parseShort("3"), "POS"),

    E820_POS(Short.parseShort("16"), "POS-吉林银商"),
    W_POS(Short.parseShort("13"), "POS-旺POS"),
    C_POS(Short.parseShort("19"), "POS-建设银行"),
    U_POS(Short.parseShort("29"),"POS-银联")
    ;

    public Short value;
    public String label;

    PosChannelEnum(Short value,String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Linear scan by Short value, so 13 gives W_POS and an unknown code gives null; it overloads
     * the generated valueOf(String), which matches by constant name.
     */
    public static PosChannelEnum valueOf(Short value) {
        for (PosChannelEnum type : PosChannelEnum.values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }


}
