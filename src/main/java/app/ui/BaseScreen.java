package app.ui;

import MelleZa.AppData;
import MelleZa.SafeMIDlet;
import MelleZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;

/**
 * A form with a Help command that shows the subclass's description in the help screen.
 */
public abstract class BaseScreen extends Form {
	protected SafeMIDlet midlet;
	private Command helpCommand;
	
	public BaseScreen(final SafeMIDlet midlet) {
		super(Strings.get("AppName"));
		
		this.midlet = midlet;
		helpCommand = new Command(Strings.get("Help"), Command.HELP, 1);
		addCommand(helpCommand);
	}
	
	abstract String getDescription();
	
	protected ImageItem createImageItem(final String imageName, final String label) {
		return new ImageItem(label, AppData.loadImage(imageName), Item.LAYOUT_CENTER, null);
	}
	
	/**
	 * Returns true when the command was taken here.
	 */
	protected boolean handleCommand(final Command c) {
		if (c != helpCommand) {
			return false;
		}
		HelpForm help = new HelpForm(midlet);
		help.setText(getDescription());
		midlet.showForm(help);
		return true;
	}
}
