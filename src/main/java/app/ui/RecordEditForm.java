/*
 * Edits one record of a category. setup picks the record and builds a title field plus one text
 * field per record field. commandAction either copies the edited text back into the record and
 * writes it to the data store, or discards it, and then shows the category again. setup must run
 * before the form is shown, because the fields exist only after it.
 */
package app.ui;

import MelleZa.AppData;
import MelleZa.Category;
import MelleZa.Record;
import MelleZa.RecordStoreUtil;
import MelleZa.SafeMIDlet;
import MelleZa.Strings;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * Shows one record's title and fields for editing. Save stores the record, Back leaves it as it
 * was; both return to the category.
 */
public class RecordEditForm extends Form implements CommandListener {
	private SafeMIDlet midlet;
	/**
	 * Kept so that commandAction can return to the same category and save can raise that
	 * category's count.
	 */
	private int categoryIndex;
	private Record record;
	private TextField titleField;
	private TextField[] valueFields;
	private Command saveCommand;
	
	public RecordEditForm(final SafeMIDlet midlet) {
		super(Strings.get("AppName"));
		
		this.midlet = midlet;
		saveCommand = new Command(Strings.get("Save"), Command.OK, 1);
		addCommand(saveCommand);
		addCommand(new Command(Strings.get("Back"), Command.BACK, 1));
		setCommandListener(this);
	}
	
	/**
	 * A recordIndex of -1 takes the category's next free record.
	 */
	public void setup(final int categoryIndex, final int recordIndex) {
		Category category = AppData.categories[categoryIndex];
		
		this.categoryIndex = categoryIndex;
		// With a negative index the slot at count is taken, the first unused one; for example,
		// count 3 gives records[3]. The index must stay below the array's length.
		record = category.records[(recordIndex < 0) ? category.count : recordIndex];
		setTitle(category.name);
		
		titleField = new TextField(Strings.get("Title"), record.title, 32, TextField.ANY);
		append(titleField);
		
		valueFields = new TextField[record.fieldCount];
		for (int i = 0; i < record.fieldCount; i++) {
			// Multiline fields allow 256 characters and all other fields allow 64.
			int size = (AppData.TYPE_MULTILINE == record.fields[i].type) ? 256 : 64;
			valueFields[i] = new TextField(record.fields[i].key, record.fields[i].value, size, TextField.ANY);
			append(valueFields[i]);
		}
	}
	
	public void commandAction(final Command c, final Displayable d) {
		if (c == saveCommand) {
			save();
		}
		// Runs after either command; Back leaves the record as it was because values are copied
		// into it only in save.
		midlet.showCategory(categoryIndex);
	}
	
	private void save() {
		// A record that has no store id yet is new to the category.
		boolean isNew = record.recordId < 0;
		
		record.title = titleField.getString();
		for (int i = 0; i < valueFields.length; i++) {
			record.fields[i].value = valueFields[i].getString();
		}
		
		// Opened with create true, so the first save also creates the data store.
		RecordStore store = RecordStoreUtil.openStore(AppData.dataStoreName, true);
		// count rises only for a new record whose save succeeded, so a failed write or an edit of
		// a stored record leaves count unchanged.
		if ((true == record.save(store)) && (true == isNew)) {
			AppData.categories[categoryIndex].count++;
		}
		RecordStoreUtil.closeStore(store);
	}
}
