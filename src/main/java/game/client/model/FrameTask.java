package game.client.model;

import game.client.core.Game;

/**
 * Flips through frameCount frames, one every frameDelay milliseconds, on its own thread: each
 * frame advances the game's frame counter and repaints.
 */
public class FrameTask implements Runnable {
  public static int frameCount;
  public static int frameDelay;
  public int frames;
  public int done;

  public FrameTask(int frames) {
    this.frames = frames;
  }

  public void run() {
    // done counts the frames shown so far.
    for (done = 0; done < frames; done++) {
      game.scene.GameScreen.frameCounter++;
      if (Game.instance != null) {
        Game.instance.repaint();
      }
      try {
        // frameDelay is read again every frame; an interrupt ends the run early.
        Thread.sleep(frameDelay);
      } catch (InterruptedException e) {
        return;
      }
    }
  }
}
