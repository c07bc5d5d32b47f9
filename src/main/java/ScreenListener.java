import javax.microedition.lcdui.Image;

/**
 * Callbacks for pause, mute, tint, level and sprite drawing.
 */
public interface ScreenListener {
  void setPaused(boolean isPaused);

  void setMuted(boolean isMuted);

  void setTint(int tr, int tg, int tb);

  void setLevel(int level);

  void drawSprite(Image sprite, int posX, int posY);
}
