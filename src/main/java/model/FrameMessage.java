package model;

/**
 * One extracted video frame as posted to a handler: the saved image file (null when no frame
 * could be decoded) and its time in the video in milliseconds.
 */
public class FrameMessage {
    public String path;
    public long time;
}
