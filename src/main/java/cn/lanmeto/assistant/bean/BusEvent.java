/*
 * Event message with an int code and an optional payload; the one-argument constructor leaves data
 * null.
 */
package cn.lanmeto.assistant.bean;

public class BusEvent
{
    public int what;

    public Object data;

    public BusEvent(int what,Object data)
    {
        this.what = what;

        this.data = data;
    }

    public BusEvent(int what)
    {
        this.what = what;
    }
}
