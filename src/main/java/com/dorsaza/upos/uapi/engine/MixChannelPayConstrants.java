/*
 * String key constants whose values are case-sensitive and often differ from the field name, e.g.
 * MIXCHANNELTYPE holds "channelType". The three LRC check keys and the three tk keys are numbered
 * 1 to 3.
 */
package com.dorsaza.upos.uapi.engine;

import com.dorsaza.upos.sdk.SdkEntity;

public class MixChannelPayConstrants implements SdkEntity {
        public final static String SCANRESULT = "scanResult";
        public final static String CARDOTHER = "CardOther";
        public final static String POWERDATA = "PowerData";
        public final static String CARDTYPE = "CardType";
        public final static String MIXCHANNELTYPE = "channelType";
        public final static String M1SN = "m1_sn";
        public final static String LRCCHECKRESULT1 = "lrcCheck1";
        public final static String LRCCHECKRESULT2 = "lrcCheck2";
        public final static String LRCCHECKRESULT3 = "lrcCheck3";

        /**
         * "SlotType" starts upper case while the tk keys are all lower case.
         */
        public final static String SLOTTYPE = "SlotType";
        public final static String TK1 = "tk1";
        public final static String TK2 = "tk2";
        public final static String TK3 = "tk3";
}
