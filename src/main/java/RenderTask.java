import java.util.TimerTask;

// The game loop: repaints the canvas every time the timer fires

public final class RenderTask extends TimerTask
{
	private GameCanvas canvas;

	public RenderTask(GameCanvas canvas)
	{
		this.canvas = canvas;
	}

	public final void run()
	{
		canvas.repaint();
	}
}
