/*
 * Lists the supported POS device models, each tied to a payment channel, and keeps the current
 * model in a shared static field. The isX() checks and the copy-pay rule read that field.
 */
package cn.lanmeto.assistant.pos;

public enum PosDeviceType {

    E820("e820", PosChannelEnum.E820_POS),
    MPOS("mpos", PosChannelEnum.POS),
    WTAB("wtab", PosChannelEnum.W_POS),
    WPOS3("wpos3", PosChannelEnum.W_POS),
    CPOS("cpos", PosChannelEnum.C_POS),
    UPOS("upos",PosChannelEnum.U_POS)
    ;

    public String type;
    public PosChannelEnum posChannelEnum;

    PosDeviceType(String type, PosChannelEnum posChannelEnum) {
        this.type = type;
        this.posChannelEnum = posChannelEnum;
    }

    /**
     * Returns the first constant in declaration order whose type occurs inside str, so
     * "xx-wtab-01" gives WTAB; null if none match. str must not be null.
     */
    public static PosDeviceType StringToValue(String str){

        PosDeviceType[] values = PosDeviceType.values();

        for (PosDeviceType posDeviceType:values) {
            if(str.contains(posDeviceType.type)){
                return posDeviceType;
            }
        }
        return null;
    }

    /**
     * Shared mutable state read by every isX() check; MPOS until something assigns it.
     */
    public static PosDeviceType CurPosType = PosDeviceType.MPOS;


    public static boolean isE820(){
        return CurPosType == PosDeviceType.E820;
    }

    public static boolean isMPos(){
        return CurPosType == PosDeviceType.MPOS;
    }

    public static boolean isWTab(){
        return CurPosType == PosDeviceType.WTAB;
    }

    public static boolean isWPos3(){
        return CurPosType == PosDeviceType.WPOS3;
    }
    public static boolean isUPos(){
        return CurPosType == PosDeviceType.UPOS;
    }


    /**
     * 判断该渠道的订单是否能进行复购
     * @param channel
     * @return
     */
    public static boolean isCanCopyPayByChannel(Short channel){

        // False only when the order's channel is W_POS (13) and the current device is also on
        // W_POS (WTAB or WPOS3); channel 13 on MPOS returns true.
        return !(PosChannelEnum.W_POS.value.equals(channel) && CurPosType.posChannelEnum.equals(PosChannelEnum.W_POS));
    }



}
