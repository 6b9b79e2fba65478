package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API (com.nokia.mid.sound.Sound), which is not served. It stands in
 * for the phone's speaker: it keeps the tone data and the gain and plays nothing.
 */
public class Sound
{
    public static final int FORMAT_TONE = 1;
    private byte[] data;
    private int gain = 255;

    public Sound(byte[] data, int type)
    {
        this.data = data;
    }

    /**
     * Always ready: a non-zero state, so the game's players do not return early.
     */
    public int getState()
    {
        return 1;
    }

    public void setGain(int gain)
    {
        this.gain = gain;
    }

    public void play(int loop)
    {
    }
}
