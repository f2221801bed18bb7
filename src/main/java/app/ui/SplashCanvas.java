package app.ui;

import MelleZa.AppData;
import MelleZa.SafeMIDlet;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Paints the splash or logo image.
 * The canvas is closed by a timer that is started when it is shown.
 */
public class SplashCanvas extends Canvas {
	public static final int KIND_SPLASH = 1;
	public static final int KIND_LOGO = 2;
	
	private SafeMIDlet midlet = null;
	private Image logoImage = null;
	private Image splashImage = null;
	private Timer timer = new Timer();
	private int kind = 0;
	
	   
	public SplashCanvas(final SafeMIDlet midlet, final int kind) {
		super();
		
		this.midlet = midlet;
		this.kind = kind;
		
		// Only the image for this kind is loaded. The other stays null, and paint uses only the
		// one matching kind.
		if (kind == KIND_LOGO) {
		    logoImage = AppData.loadImage("/kc.png");
		}
		else {
		    splashImage = AppData.loadImage("/splash.png");
		}
		
		// Full screen mode lets the image cover the whole display.
		setFullScreenMode(true);
	}
	
	/**
	 * Runs on the timer thread. Cancelling the timer stops any further tasks. The splash kind
	 * moves on to the start form, and the logo kind ends the MIDlet.
	 */
	private void finishSplash() {
		timer.cancel();		
        if (kind == KIND_SPLASH) {
            midlet.showStartForm(false);
        }
        else {
            midlet.notifyDestroyed();
        }
	}
	
	public void paint(final Graphics g) {
	    if (kind == KIND_LOGO) {
		    g.setColor(16777215);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Centres the image by its top-left corner. For example, a 240-pixel wide screen and a
            // 100-pixel image give x = 70.
            int x = ((getWidth() - logoImage.getWidth()) / 2);
            int y = ((getHeight() - logoImage.getHeight()) / 2);
            g.drawImage(logoImage, x, y, 0);
	    }
	    else {
	        //Clear the area with the background colour (see AppData)
	        g.setColor(AppData.categoryColor);
	        g.fillRect(0, 0, getWidth(), getHeight());
    	    //HCENTER and VCENTER centre the image on the screen
    	    g.drawImage(splashImage, getWidth()/2, getHeight()/2, 
    			        Graphics.HCENTER | Graphics.VCENTER);
	    }
	}
		
	/**
	 * Starts the close timer once the canvas is shown.
	 */
	protected void showNotify() {
		// The close is scheduled 5000 ms after each time the canvas is shown.
		timer.schedule(new CloseTask(this), 5000);
	}


	/**
	 * private timertask class that is used for controlling 
     * when the splash image is closed
	 */
	private static class CloseTask extends TimerTask {
		private final SplashCanvas splash;
		
		private CloseTask(final SplashCanvas splash) {
			this.splash = splash;
		}
		
		public void run() {
			splash.finishSplash();
		}
	}
}
