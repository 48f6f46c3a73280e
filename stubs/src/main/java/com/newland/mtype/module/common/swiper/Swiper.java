// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.swiper;

/** The magnetic stripe reader. */
public interface Swiper {

    /** Reads the swiped card; the tracks are encrypted together with flow (order id and random). */
    ReadUmsSwiperResult readSwiperTrack(SwiperReadModel[] tracks, TrackSecurityPaddingType padding, int keyIndex,
            byte[] random, byte[] flow, String model, byte[] extra);
}
