package engine;

/** Sound: the area music track and the short effect sounds. */
public class SoundSystem {
  public static int channel = 1;
  public static int volume = 80;
  /** The track playing, -1 for none. */
  public static int track = -1;
  public static boolean looping;
  /** The last effect sound and the channel it went to. */
  public static int lastSound = -1;
  public static int lastChannel;

  /**
   * These only record the request in static fields. Nothing in this class plays sound itself.
   */
  public static void play(int trackId, int trackVolume, boolean loop) {
    track = trackId;
    volume = trackVolume;
    looping = loop;
  }

  /**
   * Overwrites the previous effect and its channel.
   */
  public static void post(int sound, int toChannel) {
    lastSound = sound;
    lastChannel = toChannel;
  }
}
