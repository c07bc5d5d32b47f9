/*
 * Base state for one screen of the game: init stores the owning midlet and a start time, and
 * advance adds each time step to elapsed only while active is set. The static currentScene is
 * shared by every screen, and setScene resets each scene as it installs it.
 */
import javax.microedition.lcdui.Graphics;

public class GameScreen
{
    protected GameMIDlet midlet;
    protected static KeyState currentScene;
    public boolean updatable = true;
    public boolean drawable = true;
    private boolean started = true;
    public boolean active = true;
    int screenKind;
    boolean dirty;
    protected int elapsed;
    private int startTime;

    protected static void setScene(KeyState scene)
    {
        currentScene = scene;
        currentScene.reset();
    }

    public GameScreen(int i)
    {
        screenKind = i;
    }

    public void init(GameMIDlet gamemidlet)
    {
        midlet = gamemidlet;
        startTime = (int)System.currentTimeMillis();
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public void stop()
    {
    }

    public int advance(int i)
    {
        GameScreen gamescreen = this;
        if(gamescreen.active)
            gamescreen.elapsed += i;
        return 0x7fffffff;
    }

    public void paint(Graphics g)
    {
    }
}
