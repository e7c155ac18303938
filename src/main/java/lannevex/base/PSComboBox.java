package lannevex.base;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import lannevex.PSO;

/**
 * Combo box that loads its entries from the server in packages: setModel gets the first package
 * and the total count, entries not yet loaded show the dummy text, and when the list is scrolled
 * to them fireScrollEvent asks for the next package with the data message ("|first|count").
 */
public class PSComboBox extends JComboBox
{
	private static final long serialVersionUID = 1L;

	private int dataMsg = 0;
	private String dummyText = "";
	private int loaded = 0;
	private int packageSize = 0;
	private boolean requested = false;

	public void updateUI()
	{
		setUI(new PSComboBoxUI());
	}

	public void setDataMsg(int msg)
	{
		dataMsg = msg;
	}

	public void setDummyItemText(String text)
	{
		dummyText = text;
	}

	/**
	 * First package (index 0 is the combo's own placeholder) and the total number of entries.
	 */
	public void setModel(Vector data, int maxCount)
	{
		DefaultComboBoxModel model = new DefaultComboBoxModel(data);
		loaded = data.size();
		// Package size is the first package minus the placeholder, e.g. 21 entries give packages
		// of 20; at least 1.
		packageSize = Math.max(1, loaded - 1);
		// Dummies pad the model to maxCount, so the list shows the full length before the data
		// arrives.
		for (int i = loaded; i < maxCount; i++)
			model.addElement(dummyText);
		requested = false;
		setModel(model);
	}

	/**
	 * Next package: replaces the following dummy entries.
	 */
	public void setAdditionalData(Vector data)
	{
		DefaultComboBoxModel model = (DefaultComboBoxModel) getModel();
		// The index is set back because removing and inserting entries may move the selection.
		int sel = getSelectedIndex();
		for (int i = 0; i < data.size(); i++, loaded++)
		{
			// Each entry replaces the dummy at the first unloaded index, or is appended past the
			// end.
			if (loaded < model.getSize())
				model.removeElementAt(loaded);
			model.insertElementAt(data.elementAt(i), loaded);
		}
		setSelectedIndex(sel);
		requested = false;
	}

	/**
	 * Asks the server for the next package unless all are loaded or a request is pending.
	 */
	public void fireScrollEvent()
	{
		if (!requested && loaded < getModel().getSize())
		{
			// Only one request is outstanding at a time; setModel and setAdditionalData clear the
			// flag. E.g. "|21|20".
			requested = true;
			PSO.cc.SendMessage(dataMsg, "|" + loaded + "|" + packageSize);
		}
	}

	boolean isLoaded(int index)
	{
		return index < loaded;
	}
}
