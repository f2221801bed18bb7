/*
 * Shows a help text with a Back command. The constructor remembers whichever screen the display
 * shows at that moment, and any command shows that screen again through the MIDlet.
 */
package app.ui;

import MelleZa.SafeMIDlet;
import MelleZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The help screen. Back returns to the screen that was shown when it was created.
 */
public class HelpForm extends Form implements CommandListener {
	private SafeMIDlet midlet;
	private Displayable previous;
	
	public HelpForm(final SafeMIDlet midlet) {
		super(Strings.get("Help"));
		
		this.midlet = midlet;
		// Read at construction, so the form must be built before it replaces the current screen;
		// BaseScreen does this before calling showForm.
		this.previous = Display.getDisplay(midlet).getCurrent();
		addCommand(new Command(Strings.get("Back"), Command.BACK, 1));
		setCommandListener(this);
	}
	
	public void setText(final String text) {
		// Clearing first makes a second call replace the text instead of adding to it.
		deleteAll();
		append(text);
	}
	
	public void commandAction(final Command c, final Displayable d) {
		midlet.showForm(previous);
	}
}
