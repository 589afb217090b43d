package com.zalsalin.util;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Represents a data object and utilities for timecode.
 */
public class Timecode implements Comparable
{
    private static final Format formatter = new DecimalFormat("00");

    /**
     * Array of frame rates
     */
    private static final String[] FRAME_RATES = {"Unknown",
                                                 "23.98",
                                                 "24",
                                                 "25",
                                                 "29.97",
                                                 "30",
                                                 "N/A"};

    private int hours;

    private int mins;

    private int seconds;

    private int frames;

    private boolean dropFrame;

    private int frameRateIdx;

    private boolean locked;


    /**
     * Constructs a timecode value with the given set of values
     */
    public Timecode(int hours, int mins, int seconds, int frames)
    {
        this.hours = hours;
        this.mins = mins;
        this.seconds = seconds;
        this.frames = frames;
    }


    /**
     * Constructs a timecode value with 00:00:00:00 as the starting value
     */
    public Timecode()
    {
        this.hours = 0;
        this.mins = 0;
        this.seconds = 0;
        this.frames = 0;
    }


    /**
     * Constructs another timecode object based on the input object
     */
    public Timecode(Timecode tc)
    {
        this.hours = tc.hours;
        this.mins = tc.mins;
        this.seconds = tc.seconds;
        this.frames = tc.frames;

        this.dropFrame = tc.dropFrame;
        this.frameRateIdx = tc.frameRateIdx;
        this.locked = tc.locked;
    }


    /**
     * Sets whether the time code is in dropframe
     *
     * @param df true if the time code is in dropframe
     */
    public void setDropFrame(boolean df)
    {
        dropFrame = df;
    }


    /**
     * Returns if the time code is in dropframe
     *
     * @return if the time code is in dropframe
     */
    public boolean isDropFrame()
    {
        return dropFrame;
    }


    /**
     * Returns if the frame rate is valid
     *
     * @return if the frame rate index is within numerical range (no negative index and not N/A)
     */
    public boolean isFrameRateValid()
    {
        return (frameRateIdx >= 0 && frameRateIdx < 6);
    }


    /**
     * Returns if the time code is locked
     *
     * @return if the time code is locked
     */
    public boolean isLocked()
    {
        return locked;
    }


    /**
     * Sets whether the time code is locked
     *
     * @param locked true if the time code is locked
     */
    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }


    /**
     * Returns the current frame rate of this time code based on the framerate idx
     *
     * @return the frame rate
     */
    public String getFrameRate()
    {
        return FRAME_RATES[frameRateIdx];
    }


    /**
     * Sets the index into the frame rate array defining the frame rate
     */
    public void setFrameRateIdx(int idx)
    {
        frameRateIdx = idx;
    }


    /**
     * Returns the frames field
     *
     * @return the frames field
     */
    public int getFrames()
    {
        return frames;
    }


    public void setFrames(int frames)
    {
        this.frames = frames;
    }


    /**
     * Returns the hours
     *
     * @return the hours
     */
    public int getHours()
    {
        return hours;
    }


    public void setHours(int hours)
    {
        this.hours = hours;
    }


    /**
     * Returns the minutes
     *
     * @return the minutes
     */
    public int getMins()
    {
        return mins;
    }


    public void setMins(int mins)
    {
        this.mins = mins;
    }


    /**
     * Returns the seconds field
     *
     * @return the seconds field
     */
    public int getSeconds()
    {
        return seconds;
    }


    public void setSeconds(int seconds)
    {
        this.seconds = seconds;
    }


    /**
     * Returns this timecode object as a string with the format hours:mins:seconds:frames for non-drop frame and
     * hours;mins;seconds;frames for drop frame
     *
     * @return this string with a format specified above
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        char sep;

        if (isDropFrame())
        {
            sep = ';';
        }
        else
        {
            sep = ':';
        }
        sb.append(formatter.format(Integer.valueOf(hours)));
        sb.append(sep);
        sb.append(formatter.format(Integer.valueOf(mins)));
        sb.append(sep);
        sb.append(formatter.format(Integer.valueOf(seconds)));
        sb.append(sep);
        sb.append(formatter.format(Integer.valueOf(frames)));

        return sb.toString();
    }


    /**
     * Compares Timecodes logically by hierarchy of hours->minutes->seconds->frames
     *
     * @param o must be of type Timecode
     * @return the value 0 if the argument Timecode is equal to this Timecode; a value less than 0 if this Timecode is
     *         numerically less than the Timecode argument; and a value greater than 0 if this Timecode is numerically
     *         greater than the Timecode argument (signed comparison).
     */
    public int compareTo(Object o)
    {
        if (!(o instanceof Timecode))
        {
            throw new IllegalArgumentException("Comparable argument must be instance of Timecode");
        }

        Timecode otherTc = (Timecode) o;

        //Compare hours
        if (hours != otherTc.hours)
        {
            return hours - otherTc.hours;
        }

        //Compare minutes
        if (mins != otherTc.mins)
        {
            return mins - otherTc.mins;
        }

        //compare seconds
        if (seconds != otherTc.seconds)
        {
            return seconds - otherTc.seconds;
        }

        //compare frames
        return frames - otherTc.frames;
    }


    /**
     * Determines if this object is equal to another object. A timecode is defined as equal if and only if all its data
     * elements are all equal.
     *
     * @return true if the given object is of type Timecode and all the data elements are equal, false otherwise.
     */
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof Timecode))
        {
            return false;
        }

        Timecode otherTc = (Timecode) o;

        return (hours == otherTc.hours &&
                mins == otherTc.mins &&
                seconds == otherTc.seconds &&
                frames == otherTc.frames &&
                frameRateIdx == otherTc.frameRateIdx &&
                locked == otherTc.locked &&
                dropFrame == otherTc.dropFrame);
    }


    /**
     * Combines all data elements into a hash code
     */
    public int hashCode()
    {
        return ((hours << 1) ^
                (mins << 1) ^
                (seconds << 1) ^
                (frames << 1) ^
                (frameRateIdx << 1)) ^
                (locked ? 0x02 : 0x00) ^
                (dropFrame ? 0x01 : 0x00);
    }


    /**
     * Returns a rough difference between two Timecodes measured in seconds. This does not take into account frame
     * values.
     *
     * @param tc TC to compare this with
     * @return a int measured in seconds, either positive or negative.
     */
    public int roughDifference(Timecode tc)
    {
        int seconds = 0;

        seconds += (this.hours - tc.hours) * (60 * 60);
        seconds += (this.mins - tc.mins) * 60;
        seconds += this.seconds - tc.seconds;

        return seconds;
    }


}
