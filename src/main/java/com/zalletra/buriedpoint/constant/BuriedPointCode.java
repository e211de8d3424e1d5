/*
 * Holds one shared integer code, BURIED_POINT_SEND, as a public constant.
 */
package com.zalletra.buriedpoint.constant;

public class BuriedPointCode {

    public static final int BURIED_POINT_SEND = 20066;
}
