/*
 * Shows the about text with a Back command, and any command on the screen hands control back to
 * the MIDlet's goBack.
 */
package app.ui;

import MelleZa.SafeMIDlet;
import MelleZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class AboutForm extends Form implements CommandListener {
	private SafeMIDlet midlet;
	
	public AboutForm(final SafeMIDlet midlet) {
		super(Strings.get("About"));
		
		this.midlet = midlet;
	}
	
	/**
	 * Must be called after the constructor, since the form has no text, command or listener until
	 * it runs.
	 */
	public void init() {
		append(Strings.get("AboutText"));
		addCommand(new Command(Strings.get("Back"), Command.BACK, 1));
		setCommandListener(this);
	}
	
	public void commandAction(final Command c, final Displayable d) {
		midlet.goBack();
	}
}
