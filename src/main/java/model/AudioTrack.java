/*
 * Plain mutable record of a track's file path and length.
 */
package model;

/** A music track; duration in milliseconds. */
public class AudioTrack {
    public String path;
    public int duration;
}
