/*
 * Seat and vehicle zone bit flags. Each position is a single bit, so positions can be ORed into
 * one mask and tested with &. The SeatZone and VehicleZone annotations list the allowed constants
 * for source-level checks only.
 */
package com.jallatec.xui.adaptapi;

import com.jallatec.sdk.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * This defines vehicle position API.
 */

@Deprecated
public interface CommonInfo {
    /**
     * defines vehicle position.
     */

    @IntDef(flag = true, value = {
            SEAT_ROW1_LEFT,

            SEAT_ROW1_CENTER,

            SEAT_ROW1_RIGHT,

            SEAT_ROW2_LEFT,

            SEAT_ROW2_CENTER,

            SEAT_ROW2_RIGHT,

            SEAT_ROW3_LEFT,

            SEAT_ROW3_CENTER,

            SEAT_ROW3_RIGHT,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface SeatZone {
    }

    /**
     * Seat bits run left, center, right within each row, three bits per row: row 1 uses bits 0-2,
     * row 2 bits 3-5, row 3 bits 6-8.
     */
    int SEAT_ROW1_LEFT =                    0x00000001;
    int SEAT_ROW1_CENTER =                    0x00000002;
    int SEAT_ROW1_RIGHT =                    0x00000004;
    int SEAT_ROW2_LEFT =                     0x00000008;
    int SEAT_ROW2_CENTER =                    0x00000010;
    int SEAT_ROW2_RIGHT =                    0x00000020;
    int SEAT_ROW3_LEFT =                    0x00000040;
    int SEAT_ROW3_CENTER =                    0x00000080;
    int SEAT_ROW3_RIGHT =                    0x00000100;


    /**
     * Each row mask is the OR of that row's three seat bits, e.g. 0x1|0x2|0x4 = 0x7 and
     * 0x40|0x80|0x100 = 0x1C0.
     */
    int SEAT_ROW1 =                0x00000007;
    int SEAT_ROW2 =                0x00000038;
    int SEAT_ROW3 =                0x000001C0;

    @IntDef(flag = true, value = {
            ZONE_ROW_1_LEFT,
            ZONE_ROW_1_RIGHT,
            ZONE_ROW_1_CENTER,
            ZONE_ROW_2_LEFT,
            ZONE_ROW_2_RIGHT,
            ZONE_ROW_2_CENTER,
            ZONE_ROW_3_LEFT,
            ZONE_ROW_3_RIGHT,
            ZONE_ROW_3_CENTER,
            ZONE_ALL,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface VehicleZone {
    }

    /**
     * Zone bits equal the seat bits of the same position, although they are declared in left,
     * right, center order.
     */
    int ZONE_ROW_1_LEFT = 0x0001;
    int ZONE_ROW_1_RIGHT = 0x0004;
    int ZONE_ROW_1_CENTER = 0x0002;
    int ZONE_ROW_2_LEFT = 0x0008;
    int ZONE_ROW_2_RIGHT = 0x0020;
    int ZONE_ROW_2_CENTER = 0x0010;
    int ZONE_ROW_3_LEFT = 0x0040;
    int ZONE_ROW_3_RIGHT = 0x0100;
    int ZONE_ROW_3_CENTER = 0x0080;
    /**
     * Row masks combine that row's zone bits. Row 1 gives 0x7, and row 1 without the center gives
     * 0x5.
     */
    int ZONE_ROW_1_ALL = ZONE_ROW_1_LEFT | ZONE_ROW_1_RIGHT | ZONE_ROW_1_CENTER;
    int ZONE_ROW_1_ALL_NO_CENTER = ZONE_ROW_1_LEFT | ZONE_ROW_1_RIGHT;
    int ZONE_ROW_2_ALL = ZONE_ROW_2_LEFT | ZONE_ROW_2_RIGHT | ZONE_ROW_2_CENTER;
    int ZONE_ROW_3_ALL = ZONE_ROW_3_LEFT | ZONE_ROW_3_RIGHT | ZONE_ROW_3_CENTER;
    /**
     * ZONE_ALL is the sign bit alone, not the OR of the row masks, so it is negative as an int. A
     * mask holding only ZONE_ALL does not match any single position under &.
     */
    int ZONE_ALL = 0x80000000;
}
