/*
 * Prompts for the password. In mode 2 it also asks for a hint and stores both through
 * setupPassword; otherwise it checks the entry with checkPassword and offers a Hint command that
 * shows the stored hint. setupFields must run before OK is pressed, since commandAction reads
 * passwordField. Commands are told apart by label text, after BaseScreen's handleCommand gets the
 * first chance.
 */
package app.ui;

import MelleZa.SafeMIDlet;
import MelleZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;

public class PasswordForm extends BaseScreen implements CommandListener, ItemStateListener {
	private TextField passwordField;
	private TextField hintField;
	/**
	 * 2 means a new password and hint are being set; any other value means an existing password is
	 * checked.
	 */
	private byte mode;
	
	public PasswordForm(final SafeMIDlet midlet) {
		super(midlet);
		
		try {
			setCommandListener(this);
			setItemStateListener(this);
			
			addCommand(new Command(Strings.get("Exit"), Command.EXIT, 1));
			addCommand(new Command(Strings.get("OK"), Command.OK, 1));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	String getDescription() {
		return Strings.get("PasswordText") + "\r\n\r\n" + 
			   Strings.get("HintText");
	}
	
	void onIndex(int index) {
		// not applicable 
	}
	
	public void setupFields(byte mode) {
		this.mode=mode;
		append(createImageItem("/main.png", null));
		
		passwordField = new TextField(Strings.get("Password"), "", 
									  20, TextField.PASSWORD | TextField.SENSITIVE);
		append(passwordField);

		// Mode 2 sets up a new password together with its hint
		if (mode == 2) {
			hintField =  new TextField(Strings.get("Hint"), "", 
									   20, TextField.SENSITIVE);
			append(hintField);
		}
		else {
			addCommand(new Command(Strings.get("Hint"),Command.SCREEN, 1));
		}
		System.gc();
	}

	public void commandAction(final Command c, final Displayable d) {
		if (true == handleCommand(c)) {
			return;
		}
		if (0 == c.getLabel().compareTo(Strings.get("Exit"))) {
			midlet.exitApp(false);
		}
		else if (0 == c.getLabel().compareTo(Strings.get("Hint"))) {
			midlet.showInfo(midlet.readHint());
		}
		else if (0 == c.getLabel().compareTo(Strings.get("OK"))) {
			// Both failure codes show the same message.
			switch (validate()) {
				
				case -1:midlet.showError(Strings.get("ErrorPasswordHint"));
					    break;
					
				case 0:  if (mode == 2) { 
					         midlet.setupPassword(passwordField.getString(),
                                                  hintField.getString());
					     }
					     else {
					         if (false == midlet.checkPassword(passwordField.getString())) {
					             midlet.showError(Strings.get("ErrorPassword"));
					         }
					     }
					     break;
					
				default:
					midlet.showError(Strings.get("ErrorPasswordHint"));
					break;
			}
		}
	}

	public void itemStateChanged(Item item) {
		// do nothing
	}
	
	/**
	 * Returns 0 when valid, -1 when the password has 4 characters or fewer, and -2 when a hint
	 * field exists but is empty; for example "abcde" with an empty hint in mode 2 gives -2, while
	 * "abcd" gives -1 before the hint is looked at.
	 */
	private int validate() {
		int result = 0;

		if (passwordField.getString().length() <= 4) {
			result = -1;
		}
		else {
			if ((null != hintField) && (0 == hintField.getString().length())) {
				result = -2;
			}
		}
		return result;
	}

}
