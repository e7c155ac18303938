/*
 * A non-modal dialog for editing ten colours: slots 0-4 hold the unselected colours and slots 5-9
 * the selected colours of five classes. The upper row of buttons shows the colours being edited
 * and the lower row shows the colours captured at the last resetForm. Clicking an upper button
 * makes it the target of the RGB chooser panel, and every chooser change is written back into that
 * slot. OK packs the ten slots into a new DefAKcolors and hands it to the map options, the script
 * colour table and the visualization. While the form is in use, resetForm installs a throttling
 * RepaintManager, and hiding the dialog puts the standard one back.
 */
package lannevex.dialog;

import de.welmevia.pam.map.ScriptBuilder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.RepaintManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lannevex.AKManager;
import lannevex.PSEnvironment;
import lannevex.PSO;
import lannevex.PSOConstants;
import lannevex.PSUser;
import lannevex.base.ColorButton;
import lannevex.definitions.DefAK;
import lannevex.definitions.DefAKcolors;
import lannevex.layoutmanager.CellLayout;

public class ChangeColorForm extends JDialog implements PSOConstants {
	private static final long	serialVersionUID	= 3258417209549076273L;
	private static final int WIDTH=485;
	private static final int HEIGHT=465;
	private static ResourceBundle localProperty;
	private PSO pso;
	/**
	 * Both button arrays share one index: i and i+5 are the unselected and selected colours of
	 * class i+1.
	 */
	private ColorButton[] oldColorButton = new ColorButton[10];
	private ColorButton[] colorButton = new ColorButton[10];
	/**
	 * Captured in resetForm and never changed by editing, so the lower button row always shows the
	 * starting colours.
	 */
	private Color[] oldcolor = new Color[10];
	private Color[] color = new Color[10];
	private MyRGBColorChooserPanel chooser;
	private DefAKcolors oldcolors;
	/**
	 * Only the value 1 makes OK also store the new colours through AKManager.setAKcolors.
	 */
	private int Source = 0;
	/**
	 * Index 0-9 of the slot the chooser edits, or -1 when no slot is selected; the chooser
	 * listener ignores changes while it is -1.
	 */
	private int selected = -1;
	/**
	 * border1 marks an idle button and border2 marks the selected one.
	 */
	private Border border1 = BorderFactory.createEtchedBorder(SystemColor.white, SystemColor.gray);
	private Border border2 = BorderFactory.createEtchedBorder(SystemColor.black, SystemColor.gray);
	private MinimalRepainter repainter;

	/**
	 * The action command encodes the button: upper buttons carry "0".."9", and lower buttons carry
	 * "-1".."-10", so negatives decode with -taste-1 (command "-4" gives old slot 3).
	 */
	class ColorButtonListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			JButton source = (JButton) e.getSource();
			int taste = PSEnvironment.getIntValue(source.getActionCommand());

			// A lower button only feeds the chooser, and the chooser's listener copies that colour
			// into the selected slot, which may be a different slot (old slot 3 can be copied into
			// slot 7); with nothing selected the click does nothing.
			if (taste < 0) {
				if (selected != -1) {
					chooser.setColor(oldcolor[-taste - 1]);
				}
			}

			if (taste >= 0) {
				// The previous selection loses its border and selected state first, so at most one
				// upper button looks selected.
				if (selected >= 0) {
					colorButton[selected].setBorder(border1);
					colorButton[selected].setSelected(false);
				}
				selected = taste;
				// If color[selected] is null, setColor ignores it and the chooser keeps showing
				// the previous colour.
				chooser.setColor(color[selected]);
				colorButton[selected].setBorder(border2);
				colorButton[selected].setSelected(true);
			}
		}
	}

	/**
	 * button is the slot to preselect (0-9) or negative for none; source and colors go straight to
	 * resetForm.
	 */
	public ChangeColorForm(PSO mainpanel, int button, int source, DefAKcolors colors) {
		super(mainpanel, "", false);
		this.pso = mainpanel;
		// The bundle is static and is reloaded in the user's language each time a form is built.
		localProperty = ResourceBundle.getBundle("properties.ChangeColorForm", PSUser.getLanguage());
		this.getContentPane().setLayout(new CellLayout());
		this.setSize(WIDTH, HEIGHT);
		this.setFont(PSEnvironment.Arial10);
		this.setResizable(false);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the fixed 485x465 dialog on the screen.
		this.setLocation((d.width - WIDTH) / 2, (d.height - HEIGHT) / 2);

		chooser = new MyRGBColorChooserPanel();
		chooser.setPreferredSize(new Dimension(WIDTH - 35, 250));
		JPanel nonSelectedColorButtonPane = new JPanel();
		nonSelectedColorButtonPane.setLayout(new CellLayout());
		nonSelectedColorButtonPane.setBorder(new TitledBorder(localProperty.getString("nSCBPTitle")));
		JPanel selectedColorButtonPane = new JPanel();
		selectedColorButtonPane.setLayout(new CellLayout());
		selectedColorButtonPane.setBorder(new TitledBorder(localProperty.getString("sCBPTitle")));

		ColorButtonListener cbl = new ColorButtonListener();
		for (int i = 0; i < 10; i++) {
			colorButton[i] = new ColorButton();
			colorButton[i].setBackground(Color.gray);
			colorButton[i].setMinimumSize(new Dimension(25, 20));
			colorButton[i].setMaximumSize(new Dimension(50, 40));
			colorButton[i].setBorder(border1);
			colorButton[i].setActionCommand(String.valueOf(i));
			colorButton[i].addActionListener(cbl);
			if (i < 5) {
				// Slots 0-4 go into the first pane; i-4 maps slots 5-9 to columns 1-5 of the
				// second pane, so slot 7 sits in column 3.
				nonSelectedColorButtonPane.add("y=1 x=" + (i + 1) + " w=1 h=1 f=none a=c px=4 py=4 wx=20 wy=50", colorButton[i]);
			}
			else {
				selectedColorButtonPane.add("y=1 x=" + (i - 4) + " w=1 h=1 f=none a=c px=4 py=4 wx=20 wy=50", colorButton[i]);
			}
		}

		// The old-colour buttons fill the row below, in the same column as their upper
		// counterpart.
		for (int i = 0; i < 10; i++) {
			oldColorButton[i] = new ColorButton();
			oldColorButton[i].setBackground(Color.gray);
			oldColorButton[i].setMinimumSize(new Dimension(25, 20));
			oldColorButton[i].setMaximumSize(new Dimension(50, 40));
			oldColorButton[i].setBorder(border1);
			oldColorButton[i].setActionCommand(String.valueOf(-(i + 1)));
			oldColorButton[i].addActionListener(cbl);
			if (i < 5) {
				nonSelectedColorButtonPane.add("y=2 x=" + (i + 1) + " w=1 h=1 f=none a=c px=4 py=4 wx=20 wy=50", oldColorButton[i]);
			}
			else {
				selectedColorButtonPane.add("y=2 x=" + (i - 4) + " w=1 h=1 f=none a=c px=4 py=4 wx=20 wy=50", oldColorButton[i]);
			}
		}

		JLabel textlabel1 = new JLabel(localProperty.getString("label1"));
		JLabel textlabel2 = new JLabel(localProperty.getString("label2"));

		JButton cmd_ok = new JButton(localProperty.getString("cmdok"));
		JButton cmd_cancel = new JButton(localProperty.getString("cmdcancel"));
		JButton cmd_reset = new JButton(localProperty.getString("cmdreset"));

		this.getContentPane().add("y=1 x=1 w=10 h=1 f=both a=c px=10 py=10 wx=00 wy=20", chooser);
		this.getContentPane().add("y=2 x=1 w=04 h=3 f=both a=c px=10 py=5 wx=33 wy=20", nonSelectedColorButtonPane);
		this.getContentPane().add("y=3 x=5 w=02 h=1 f=none a=n px=04 py=0 wx=33 wy=20", textlabel1);
		this.getContentPane().add("y=4 x=5 w=02 h=1 f=none a=n px=04 py=0 wx=33 wy=20", textlabel2);
		this.getContentPane().add("y=2 x=7 w=04 h=3 f=both a=c px=10 py=5 wx=33 wy=20", selectedColorButtonPane);
		this.getContentPane().add("y=5 x=1 w=05 h=1 f=width a=c px=10 py=5 wx=33 wy=20", cmd_reset);
		this.getContentPane().add("y=5 x=6 w=02 h=1 f=width a=c px=10 py=5 wx=33 wy=20", cmd_ok);
		this.getContentPane().add("y=5 x=8 w=03 h=1 f=width a=c px=10 py=5 wx=33 wy=20", cmd_cancel);
		// Must run after every button and the chooser exist, because it paints the buttons, sets
		// the chooser colour and installs the repaint manager.
		resetForm(button, source, colors);

		cmd_ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// id and typ come from the colors passed to the latest resetForm, so the result
				// replaces that colour set.
				DefAKcolors newcolors = new DefAKcolors();
				newcolors.id = oldcolors.id;
				newcolors.typ = oldcolors.typ;

				// The three vectors stay parallel: entry k pairs class label k+1 with color[k] and
				// color[k+5].
				for (int i = 0; i < 10; i++) {
					if (i < 5) {
						newcolors.Class.addElement(String.valueOf(i + 1));
						newcolors.unselected.addElement(color[i]);
					}
					else {
						newcolors.selected.addElement(color[i]);
					}
				}
				if (Source == 1) {
					AKManager.setAKcolors(newcolors);
				}
				pso.mapOptions.setColors(newcolors);
				// Uses AKManager's current index rather than the id of the edited colour set.
				ScriptBuilder.updateColorTable(AKManager.getActualIndex(), newcolors);
				pso.getWmp().enableDataVisualization(AKManager.getActualIndex());
				// Goes through the overridden setVisible, so the standard repaint manager is
				// restored.
				setVisible(false);
			}
		});

		cmd_cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});

		cmd_reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only color and the upper buttons change; oldcolor and the lower row keep the
				// starting colours, so Cancel still discards the reset.
				DefAKcolors defColors = AKManager.getAKdefaultColors();

				int slot;
				for (int i = 0; i < defColors.Class.size(); i++) {
					// Same mapping as in resetForm: class label n (non-zero) fills slots n-1 and
					// n+4; "3" gives slots 2 and 7, and label 0 is skipped.
					slot = PSEnvironment.getIntValue(defColors.Class.elementAt(i));
					if (slot != 0) {
						slot--;
						color[slot] = defColors.unselected.elementAt(i);
						color[slot + 5] = defColors.selected.elementAt(i);
					}
				}
				// The chooser is not updated, so it still shows the selected slot's earlier colour
				// until another slot or chooser change occurs.
				for (int i = 0; i < 10; i++) {
					colorButton[i].setBackground(color[i]);
				}
			}
		});

		// The chooser keeps a single listener; this one is the only link from chooser edits back
		// into color[].
		chooser.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (selected >= 0) {
					color[selected] = chooser.getColor();
					colorButton[selected].setBackground(color[selected]);
				}
			}
		});

		// With HIDE_ON_CLOSE, closing the window calls setVisible(false), so the repaint manager
		// is restored on this path as well.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
	}

	/**
	 * Showing the dialog installs nothing; resetForm does that, so it must be called before every
	 * re-show. The constructor calls it once, so repainter is never null here.
	 */
	public void setVisible(boolean flag) {
		// Falls das Fenster geschlossen werden soll
		if (!flag) {
			// Den Controller wieder auf den Standard umstellen
			repainter.restoreStdManager();
		}
		super.setVisible(flag);
	}

	/**
	 * Re-initialises the form for another colour set so one dialog instance can be reused; also
	 * installs MinimalRepainter with a 5 ms interval.
	 */
	public void resetForm(int button, int source, DefAKcolors colors) {
		repainter = MinimalRepainter.getInstance();
		repainter.setRepaintInterval(5);
		RepaintManager.setCurrentManager(repainter);

		oldcolors = colors;
		Source = source;
		int slot;
		// Buttons are reset to grey, but color and oldcolor are not cleared, so slots not named in
		// colors keep their values from the previous call.
		for (int i = 0; i < 10; i++) {
			colorButton[i].setBackground(Color.gray);
			oldColorButton[i].setBackground(Color.gray);
		}

		if (selected >= 0) {
			colorButton[selected].setBorder(border1);
			colorButton[selected].setSelected(false);
			selected = -1;
		}

		for (int i = 0; i < oldcolors.Class.size(); i++) {
			slot = PSEnvironment.getIntValue(oldcolors.Class.elementAt(i));

			if (slot != 0) {
				slot--;
				oldcolor[slot] = color[slot] = oldcolors.unselected.elementAt(i);
				oldcolor[slot + 5] = color[slot + 5] = oldcolors.selected.elementAt(i);
			}
		}

		for (int i = 0; i < 10; i++) {
			colorButton[i].setBackground(color[i]);
			oldColorButton[i].setBackground(oldcolor[i]);
		}

		// An id of 0 leaves the title unchanged (empty on first use); otherwise the title gets the
		// name of the matching AK definition.
		if (oldcolors.id != 0) {
			DefAK ak = AKManager.getAK(oldcolors.id, oldcolors.typ);
			this.setTitle(localProperty.getString("Title") + ": " + ak.text);
		}

		// button must be below 10 or the array access fails.
		if (button >= 0) {
			selected = button;
			chooser.setColor(color[selected]);
			colorButton[selected].setBorder(border2);
			colorButton[selected].setSelected(true);
		}
	}

	/**
	 * RGB editor with one row per channel; actColor is the single current value, and both sliders
	 * and text fields are synchronised from it.
	 */
	class MyRGBColorChooserPanel extends JPanel {
		private static final long	serialVersionUID	= 3834872477179785529L;
		private JSlider	redSlider;
		private JSlider	greenSlider;
		private JSlider	blueSlider;
		private JTextField redValue;
		private JTextField greenValue;
		private JTextField blueValue;
		private JLabel redLabel;
		private JLabel greenLabel;
		private JLabel blueLabel;
		private ChangeListener myChangeListener;
		private Color actColor = new Color(255, 255, 255);
		/**
		 * Key codes let through by the text-field filter in addition to numeric characters.
		 */
		private Vector<Integer> navKeys = new java.util.Vector<Integer>();

		// //////////////////////////////////////////////////////////////////////////
		// Constructor...
		public MyRGBColorChooserPanel() {
			buildChooser();
			navKeys.addElement(new Integer(KeyEvent.VK_BACK_SPACE));
			navKeys.addElement(new Integer(KeyEvent.VK_DELETE));
			navKeys.addElement(new Integer(KeyEvent.VK_RIGHT));
			navKeys.addElement(new Integer(KeyEvent.VK_LEFT));
			navKeys.addElement(new Integer(KeyEvent.VK_HOME));
			navKeys.addElement(new Integer(KeyEvent.VK_END));
		}

		protected void buildChooser() {
			final MyKeyAdapter myKeyHandler = new MyKeyAdapter();

			// layout
			this.setLayout(new GridLayout(3, 1));

			// my listener
			final rgbListener myListener = new rgbListener();

			// common size of the text fields
			final Dimension size = new Dimension(25, 20);

			// ///////////////////////////////////////////////////////////////////////
			// redPanel
            JPanel redPanel = new JPanel();
            redPanel.add(Box.createHorizontalGlue());
			redPanel.setLayout(new BoxLayout(redPanel, BoxLayout.X_AXIS));

			// add the label and slider
			redLabel = new JLabel("R");
			redPanel.add(redLabel);
			redSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, actColor.getRed());
			// 255 = 3 x 85 = 15 x 17, so major ticks fall at 0, 85, 170 and 255, with minor ticks
			// every 17.
			redSlider.setMajorTickSpacing(85);
			redSlider.setMinorTickSpacing(17);
			redSlider.setPaintTicks(true);
			redSlider.addChangeListener(myListener);
			redPanel.add(redSlider);
			redPanel.add(Box.createHorizontalGlue());

			// add the text field ...
			redValue = new JTextField();
			redValue.setText(String.valueOf(actColor.getRed()));
			redValue.addKeyListener(myKeyHandler);
			redValue.setHorizontalAlignment(JTextField.RIGHT);
			redValue.setMaximumSize(size);
			redValue.setMinimumSize(size);
			redValue.setPreferredSize(size);
			redPanel.add(redValue);

			// add glue and the panel to the screen
			redPanel.add(Box.createHorizontalGlue());
			this.add(redPanel);

			// ///////////////////////////////////////////////////////////////////////
			// greenPanel
            JPanel greenPanel = new JPanel();
			greenPanel.setLayout(new BoxLayout(greenPanel, BoxLayout.X_AXIS));
			greenPanel.add(Box.createHorizontalGlue());
			// add the label and slider ....
			greenLabel = new JLabel("G");
			greenPanel.add(greenLabel);
			greenSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, actColor.getGreen());
			greenSlider.setMajorTickSpacing(85);
			greenSlider.setMinorTickSpacing(17);
			greenSlider.setPaintTicks(true);
			greenSlider.addChangeListener(myListener);
			greenPanel.add(greenSlider);
			greenPanel.add(Box.createHorizontalGlue());

			// add the text field ..
			greenValue = new JTextField();
			greenValue.setText(String.valueOf(actColor.getGreen()));
			greenValue.addKeyListener(myKeyHandler);
			greenValue.setHorizontalAlignment(JTextField.RIGHT);
			greenValue.setMaximumSize(size);
			greenValue.setMinimumSize(size);
			greenValue.setPreferredSize(size);
			greenPanel.add(greenValue);

			// add glue and the panel to the screen
			greenPanel.add(Box.createHorizontalGlue());
			this.add(greenPanel);

			// ///////////////////////////////////////////////////////////////////////
			// bluePanel
            JPanel bluePanel = new JPanel();
            bluePanel.add(Box.createHorizontalGlue());
			bluePanel.setLayout(new BoxLayout(bluePanel, BoxLayout.X_AXIS));
			// add the label and slider ....
			blueLabel = new JLabel("B");
			bluePanel.add(blueLabel);
			blueSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, actColor.getBlue());
			blueSlider.setMajorTickSpacing(85);
			blueSlider.setMinorTickSpacing(17);
			blueSlider.setPaintTicks(true);
			// Only the blue slider paints numeric labels.
			blueSlider.setPaintLabels(true);
			blueSlider.addChangeListener(myListener);
			blueLabel.setLabelFor(blueSlider);
			bluePanel.add(blueSlider);
			bluePanel.add(Box.createHorizontalGlue());

			// add the textfield ...
			blueValue = new JTextField();
			blueValue.setText(String.valueOf(actColor.getBlue()));
			blueValue.addKeyListener(myKeyHandler);
			blueValue.setHorizontalAlignment(JTextField.RIGHT);
			blueValue.setMaximumSize(size);
			blueValue.setMinimumSize(size);
			blueValue.setPreferredSize(size);
			bluePanel.add(blueValue);

			// add glue and the panel to the screen
			bluePanel.add(Box.createHorizontalGlue());
			this.add(bluePanel);
		}

		// //////////////////////////////////////////////////////////////////////////
		// set the color
		public void setColor(Color newColor) {
			// Null is ignored, so nothing changes and no listener fires.
			if (newColor == null) return;
			actColor = newColor;
			// Setting a slider in updateChooser triggers rgbListener, which calls setColor again
			// with a colour carrying PSEnvironment.globalAlpha; that nested call completes the
			// sync, so the listener may be notified more than once for one change.
			updateChooser();
			if (myChangeListener != null) {
				myChangeListener.stateChanged(new ChangeEvent(this));
			}
		}

		// //////////////////////////////////////////////////////////////////////////
		// get the color
		public Color getColor() {
			return actColor;
		}

		// //////////////////////////////////////////////////////////////////////////
		// update the chooser panel according to the actual color
		public void updateChooser() {
			// Each control is written only when it differs, so the nested setColor calls from
			// slider events stop once every control matches actColor.
			if (actColor.getRed() != PSEnvironment.getIntValue(redValue.getText()))
				redValue.setText(String.valueOf(actColor.getRed()));
			if (actColor.getRed() != redSlider.getValue())
				redSlider.setValue(actColor.getRed());
			if (actColor.getGreen() != PSEnvironment.getIntValue(greenValue.getText()))
				greenValue.setText(String.valueOf(actColor.getGreen()));
			if (actColor.getGreen() != greenSlider.getValue())
				greenSlider.setValue(actColor.getGreen());
			if (actColor.getBlue() != PSEnvironment.getIntValue(blueValue.getText()))
				blueValue.setText(String.valueOf(actColor.getBlue()));
			if (actColor.getBlue() != blueSlider.getValue())
				blueSlider.setValue(actColor.getBlue());

		}

		// //////////////////////////////////////////////////////////////////////////
		// add ChangeListener to the panel
		public void addChangeListener(ChangeListener listener) {
			// Replaces rather than adds, so only the last registered listener is notified.
			myChangeListener = listener;
		}

        // ////////////////////////////////////////////////////////////////////////////
        // internal class rgbListener
        class rgbListener implements ChangeListener {
            // //////////////////////////////////////////////////////////////////////////
            // When slider state is changed check, wich slider has been used
            // and change the actual color
            public void stateChanged(ChangeEvent e) {
                // White is used only if the event came from a slider other than these three; only
                // these three register this listener.
                Color newColor = Color.white;
                JSlider actSlider = (JSlider) e.getSource();
                // Always true, so slider-made colours always take PSEnvironment.globalAlpha, not
                // 255.
                boolean useAlpha = true;

                if (actSlider.equals(redSlider)) {
                    newColor = new Color(redSlider.getValue(), actColor.getGreen(), actColor.getBlue(),
                            (useAlpha ? PSEnvironment.globalAlpha : 255));
                }

                if (actSlider.equals(greenSlider)) {
                    newColor = new Color(actColor.getRed(), greenSlider.getValue(), actColor.getBlue(),
                            (useAlpha ? PSEnvironment.globalAlpha : 255));
                }

                if (actSlider.equals(blueSlider)) {
                    newColor = new Color(actColor.getRed(), actColor.getGreen(), blueSlider.getValue(),
                            (useAlpha ? PSEnvironment.globalAlpha : 255));
                }
                setColor(newColor);
            }
        }

        class MyKeyAdapter extends KeyAdapter {
            /**
             * Consumes a typed key that is neither numeric nor in navKeys, and any that would push
             * the value over 255.
             */
            public void keyTyped(KeyEvent e) {
                int newChar = e.getKeyCode();
                char actChar = e.getKeyChar();
                JTextField actTxtField = (JTextField) e.getSource();
                if (!PSEnvironment.isNumeric(actChar) && !navKeys.contains(new Integer(newChar))) {
                    e.consume();
                    return;
                }
                else {
                    // The check appends the character at the end regardless of caret position:
                    // "25" plus '9' gives 259 and is rejected, while "25" plus '5' gives 255 and
                    // is allowed.
                    if (!navKeys.contains(new Integer(newChar))
                            && PSEnvironment.getIntValue(actTxtField.getText() + actChar) > 255) {
                        e.consume();
                        return;
                    }
                }
            }

            public void keyReleased(KeyEvent e) {
                // Fields can be empty while the user is typing; no colour is built until all three
                // hold text.
                if (redValue.getText().length() == 0 || greenValue.getText().length() == 0
                        || blueValue.getText().length() == 0) {
                    e.consume();
                    return;
                }
                // Typed colours are opaque (alpha 255); Color.equals compares alpha too, so the
                // test differs from a slider-made colour with the same RGB whenever globalAlpha is
                // not 255.
                Color newColor = new Color(PSEnvironment.getIntValue(redValue.getText()), PSEnvironment
                        .getIntValue(greenValue.getText()), PSEnvironment.getIntValue(blueValue.getText()));
                if (!newColor.equals(actColor)) {
                    setColor(newColor);
                }
            }
        }
	}

	// ////////////////////////////////////////////////////////////////////////////////////:
	// Repaint manager that paints dirty regions at most once per repaint interval
	// ////////////////////////////////////////////////////////////////////////////////////:
	public static class MinimalRepainter extends RepaintManager {
		private int repaintInterval = 50;
		private long lastUpdateTime = 0L;
		protected Dimension doubleBufferSize = new Dimension(0, 0);
		protected Image doubleBuffer;
		protected Dimension doubleBufferMaxSize;
		/**
		 * Captured once, in the first construction, from PSO.mainpanel, and used by every later
		 * restore.
		 */
		private static RepaintManager stdRepainter;
		private static MinimalRepainter instance = null;

		public static MinimalRepainter getInstance() {
			if (instance == null)
				instance = new MinimalRepainter();
			return instance;
		}

		/**
		 * Private, so instances are created only through getInstance.
		 */
		private MinimalRepainter() {
			stdRepainter = RepaintManager.currentManager(PSO.mainpanel);
			doubleBufferMaxSize = Toolkit.getDefaultToolkit().getScreenSize();
			PSEnvironment.printDebugMessage("MinimalRepainter", "alternative repaintManager initialized!!!");
		}

		public void setRepaintInterval(int interval) {
			repaintInterval = interval;
		}

		public int getRepaintInterval() {
			return repaintInterval;
		}

		/**
		 * Paints only when more than repaintInterval ms have passed since the last paint: with an
		 * interval of 5 and a last paint at 1000, a call at 1004 is skipped and one at 1006
		 * paints.
		 */
		public void paintDirtyRegions() {
			long actTime = System.currentTimeMillis();
			if (actTime > lastUpdateTime + repaintInterval) {
				lastUpdateTime = actTime;
				super.paintDirtyRegions();
			}
		}

		public void restoreStdManager() {
			RepaintManager.setCurrentManager(stdRepainter);
			PSEnvironment.printDebugMessage("MinimalRepainter", "original repaintManager restored!!!");
		}

		/**
		 * A buffer larger than the new limit in either dimension is dropped, so the next request
		 * allocates within the limit.
		 */
		public void setDoubleBufferMaximumSize(Dimension d) {
			doubleBufferMaxSize = d;
			if (doubleBuffer != null && (doubleBufferSize.width > d.width || doubleBufferSize.height > d.height)) {
				setDoubleBufferNull();
			}
		}

		protected void setDoubleBufferNull() {
			if (doubleBuffer != null) doubleBuffer.flush();
			doubleBuffer = null;
		}

		/**
		 * Requests are clamped to doubleBufferMaxSize (the screen size by default). An existing
		 * buffer is reused when it is large enough in both dimensions; otherwise it is replaced by
		 * one that keeps the larger size per dimension: a 400x300 buffer asked for 500x200 becomes
		 * 500x300.
		 */
		public Image getOffscreenBuffer(Component c, int proposedWidth, int proposedHeight) {
			int width, height;

			if (proposedWidth > doubleBufferMaxSize.width) width = doubleBufferMaxSize.width;
			else
				width = proposedWidth;

			if (proposedHeight > doubleBufferMaxSize.height) height = doubleBufferMaxSize.height;
			else
				height = proposedHeight;

			int go_width = width;
			int go_height = height;

			if (doubleBuffer != null) {
				go_width = doubleBufferSize.width;
				go_height = doubleBufferSize.height;

				if (doubleBufferSize.width < width) {
					go_width = width;
					setDoubleBufferNull();
				}

				if (doubleBufferSize.height < height) {
					go_height = height;
					setDoubleBufferNull();
				}
			}

			if (doubleBuffer == null) {
				doubleBuffer = c.createImage(go_width, go_height);
				doubleBufferSize = new Dimension(go_width, go_height);
			}

			return doubleBuffer;
		}
	}
}
