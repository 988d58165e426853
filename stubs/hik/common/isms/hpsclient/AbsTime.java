/*
 * Stand-in for the vendor streaming client's absolute time (hik.common.isms.hpsclient.AbsTime): a
 * wall-clock time in the default time zone, month 1 to 12.
 */
package hik.common.isms.hpsclient;

public class AbsTime {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
}
