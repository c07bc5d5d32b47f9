import javax.microedition.lcdui.Image;

/**
 * Settings that the menu layout gives a screen, a view or a widget: whether it is drawn, whether
 * it is visible, its font, its colour and its background.
 */
public interface ScreenListener {
  void setEnabled(boolean enabled);

  void setVisible(boolean visible);

  void setFont(int face, int style, int size);

  void setColor(int color);

  void setBackground(Image background, int x, int y);
}
