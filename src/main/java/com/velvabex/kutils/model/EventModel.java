/*
 * One analytics event; the tests show these three fields sent as a list entry to
 * /collect/pushEvents.
 */
package com.velvabex.kutils.model;

public class EventModel {
    public String eventId;
    public int extraNum;
    public String detail;
}
