/*
 * Describes a playable item by path and duration, with audio equality.
 */
package com.lormelix.util;

public interface Playable {
    public String getPath();

    public long getDuration();

    public boolean isAudioEqual(Playable playable);
}
