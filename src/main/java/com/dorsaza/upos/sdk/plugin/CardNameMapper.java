/*
 * Translates between the upper-case text names for card slots, PSAM slots and card types and the
 * SDK's CardSlotTypeEnum, PsamSlotNoEnum and CardTypeEnum values, and keeps one static slot
 * number. The string-to-enum methods and the enum-to-string methods read the same public static
 * name fields, so each name is both the accepted input and the produced output, and reassigning a
 * field changes both directions at once. Lookups use exact, case-sensitive String.equals, and an
 * unknown name or unlisted constant yields null rather than an exception.
 */
package com.dorsaza.upos.sdk.plugin;

import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;

public class CardNameMapper {
    //cardSlot Type
    public static String swipeSlot = "SWIPE";
    public static String icc1Slot = "ICC1";
    public static String icc2Slot = "ICC2";
    public static String icc3Slot = "ICC3";
    /**
     * The PSAM names are recognised only by toPsamSlotNo; toSlotType and slotTypeToString do not
     * handle them.
     */
    public static String psam1Slot = "PSAM1";
    public static String psam2Slot = "PSAM2";
    public static String psam3Slot = "PSAM3";
    public static String rfSlot = "RF";
    public static String rfAtrSlot = "RFATR";


    //cardType
    public static String magCardType = "MAGCARD";
    public static String cpuCardType = "CPUCARD";
    public static String m1CardType = "M1CARD";
    public static String industryCardType = "INDUSTRYCARD";
    public static String sle44x2CardType = "SLE44X2";
    public static String sle44x8CardType = "SLE44X8";
    public static String at24cxxCardType = "AT24CXX";
    public static String at88sc102CardType = "AT88SC102";
    public static String at88sc1604CardType = "AT88SC1604";
    public static String at88sc1608CardType = "AT88SC1608";
    public static String m0CardType = "M0CARD";
    public static String felicaCardType = "FELICA";

    //CardSlot
    private static int currentSlot = -1;

    /**
     * Parses a slot name by exact match. For example "ICC2" gives ICC2, while "icc2" or "PSAM1"
     * give null. A null name throws NullPointerException at the first equals call.
     */
    public static CardSlotTypeEnum toSlotType(String slot) {
        if (slot.equals(swipeSlot)) {
            return CardSlotTypeEnum.SWIPE;
        } else if (slot.equals(icc1Slot)) {
            return CardSlotTypeEnum.ICC1;
        } else if (slot.equals(icc2Slot)) {
            return CardSlotTypeEnum.ICC2;
        } else if (slot.equals(icc3Slot)) {
            return CardSlotTypeEnum.ICC3;
        } else if (slot.equals(rfSlot)) {
            return CardSlotTypeEnum.RF;

        }else if (slot.equals(rfAtrSlot)) {
            return CardSlotTypeEnum.RFATR;
        }
        return null;
    }

    /**
     * Uses the same exact-match scheme for the three PSAM names. Anything else, including
     * card-slot names such as "ICC1", returns null.
     */
    public static PsamSlotNoEnum toPsamSlotNo(String slot) {
        if (slot.equals(psam1Slot)) {
            return PsamSlotNoEnum.PSAM1;
        } else if (slot.equals(psam2Slot)) {
            return PsamSlotNoEnum.PSAM2;
        } else if (slot.equals(psam3Slot)) {
            return PsamSlotNoEnum.PSAM3;
        }
        return null;
    }

    /**
     * Holds -1 until setCurrentSlot is first called. The value is static, so every caller in the
     * process shares one slot number, and nothing here checks its range.
     */
    public static int getCurrentSlot() {
        return currentSlot;
    }

    public static void setCurrentSlot(int slot) {
        currentSlot = slot;
    }

    /**
     * Reverses toSlotType for its six constants. Any other CardSlotTypeEnum constant reaches
     * default and returns null, and a null argument throws NullPointerException when the switch
     * reads it.
     */
    public static String slotTypeToString(CardSlotTypeEnum enumValue) {
        switch (enumValue) {
            case ICC1:
                return icc1Slot;
            case ICC2:
                return icc2Slot;
            case ICC3:
                return icc3Slot;
            case RF:
                return rfSlot;
            case RFATR:
                return rfAtrSlot;
            case SWIPE:
                return swipeSlot;
            default:
                break;
        }

        return null;
    }

    /**
     * Parses the twelve card-type names exactly. "MAGCARD" maps to MAG_CARD, the only constant
     * whose name differs from its text; an unknown or differently cased name returns null.
     */
    public static CardTypeEnum toCardType(String card) {
        if (card.equals(magCardType)) {
            return CardTypeEnum.MAG_CARD;
        } else if (card.equals(cpuCardType)) {
            return CardTypeEnum.CPUCARD;
        } else if (card.equals(m1CardType)){
            return CardTypeEnum.M1CARD;
        } else if (card.equals(sle44x2CardType)){
            return CardTypeEnum.SLE44X2;
        } else if (card.equals(sle44x8CardType)){
            return CardTypeEnum.SLE44X8;
        } else if (card.equals(at24cxxCardType)){
            return CardTypeEnum.AT24CXX;
        } else if (card.equals(at88sc102CardType)){
            return CardTypeEnum.AT88SC102;
        } else if (card.equals(at88sc1604CardType)){
            return CardTypeEnum.AT88SC1604;
        } else if (card.equals(at88sc1608CardType)){
            return CardTypeEnum.AT88SC1608;
        } else if (card.equals(industryCardType)){
            return CardTypeEnum.INDUSTRYCARD;
        } else if (card.equals(m0CardType)){
            return CardTypeEnum.M0CARD;
        } else if (card.equals(felicaCardType)){
            return CardTypeEnum.FELICA;
        }
        return null;
    }

    /**
     * Reverses toCardType over the same twelve constants, so a round trip gives back the original
     * name or constant; other constants give null through default.
     */
    public static String cardTypeToString (CardTypeEnum cardType) {
        switch (cardType) {
            case MAG_CARD:
                return magCardType;
            case CPUCARD:
                return cpuCardType;
            case M1CARD:
                return m1CardType;
            case SLE44X2:
                return sle44x2CardType;
            case SLE44X8:
                return sle44x8CardType;
            case AT24CXX:
                return at24cxxCardType;
            case AT88SC102:
                return at88sc102CardType;
            case AT88SC1604:
                return at88sc1604CardType;
            case AT88SC1608:
                return at88sc1608CardType;
            case INDUSTRYCARD:
                return industryCardType;
            case M0CARD:
                return m0CardType;
            case FELICA:
                return felicaCardType;
            default:
                break;
        }

        return null;
    }
}
