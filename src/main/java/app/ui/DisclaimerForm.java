/*
 * Shows the disclaimer text with Reject and Accept commands; Reject exits through the midlet, and
 * any other command opens the start form.
 */
package app.ui;

import MelleZa.SafeMIDlet;
import MelleZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public class DisclaimerForm extends Form implements CommandListener {
	private SafeMIDlet midlet;
	
	public DisclaimerForm(final SafeMIDlet midlet) {
		super("Disclaimer");
		
		try {
			this.midlet = midlet;
			buildForm();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public void commandAction(Command c, Displayable d) {
		// Commands are told apart by their label text, so Accept, or any label other than Reject,
		// reaches showStartForm.
		if (0 == Strings.get("Reject").compareTo(c.getLabel())) {
			midlet.exitApp(false);
		}
		else {
			midlet.showStartForm(true);
		}
	}
	
	private void buildForm() throws Exception {
		
		setCommandListener(this);
		append(Strings.get("Disclaimer"));
		addCommand(new Command(Strings.get("Reject"), Command.EXIT, 1));
		addCommand(new Command(Strings.get("Accept"), Command.OK, 1));
	}
}
