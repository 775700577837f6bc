/*
 * Shows a text-entry screen over the game canvas and reports a confirmed entry to a listener.
 * setMode picks one of two lazily built screens and shows it. Modes 1, 3, 4, 5, 6, 10 and 12 get a
 * Form holding a 16-character TextField; modes 9, 11, 13 and 14 get a TextBox capped at 50
 * characters. The screen goes through the platform Display or through MyMidlet, depending on
 * GameManager.standalone. OK and Cancel both return to the canvas, and only OK then calls the
 * listener with the mode that was set.
 */
package unnamed;

import eb.MyMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class InputDialog implements CommandListener, ItemCommandListener {
    /**
     * Called only after a confirmed entry, once the canvas is current again; it receives this
     * dialog and the stored mode.
     */
    public ResultListener listener;

    private Command backCommand = new Command( "返回", Command.BACK, 0 );

    private Command okCommand = new Command( "确定", Command.OK, 0 );

    private Command cancelCommand = new Command( "取消", Command.CANCEL, 0 );

    /**
     * Kept from setMode so commandAction can pass it to the listener.
     */
    private byte mode;

    private TextBox textBox;

    private TextField textField;

    private Alert alert;

    private Form form;

    private Form getForm() {
        if ( this.form == null ) {
            this.form = new Form( null );
            this.form.setCommandListener( this );
        }
        return this.form;
    }

    public final TextBox getTextBox() {
        if ( this.textBox == null ) {
            // Up to 100 characters of any text.
            this.textBox = new TextBox( null, null, 100, TextField.ANY );
            this.textBox.setCommandListener( this );
        }
        return this.textBox;
    }

    public final TextField getTextField() {
        if ( this.textField == null )
            this.textField = new TextField( null, null, 16, TextField.ANY );
        return this.textField;
    }

    private Alert getAlert() {
        if ( this.alert == null )
            this.alert = new Alert( null );
        return this.alert;
    }

    public InputDialog(GameManager gameManager) {
    }

    /**
     * A mode with no case in the first switch builds nothing new, but the default branch below
     * still shows the Form with whatever it last held.
     */
    public final void setMode(byte mode) {
        this.mode = mode;
        switch (mode) {
        case 1:
        case 4:
        case 5:
        case 6:
            showTextInput(null, null, 16, TextField.ANY);
            break;

        case 3:
        case 10:
        case 12:
            showTextInput(null, null, 16, TextField.NUMERIC);
            break;

        // Commands are removed before they are added again so repeated calls do not stack them. A
        // set initialText is placed after the size limit is applied, so the box opens pre-filled.
        case 9:
        case 11:
        case 13:
        case 14:
            {
                getTextBox().setString("");
                this.textBox.removeCommand(this.okCommand);
                this.textBox.removeCommand(this.backCommand);
                this.textBox.setString("");
                this.textBox.setTitle("信息编辑");
                this.textBox.setMaxSize(50);
                if (InputDialog.initialText != null)
                    this.textBox.setString(InputDialog.initialText);
                this.textBox.addCommand(this.okCommand);
                this.textBox.addCommand(this.cancelCommand);
                break;
            }
        }

        // This second switch only chooses the screen: text-box modes show the TextBox and every
        // other mode shows the Form.
        switch (this.mode) {
        case 9:
        case 11:
        case 13:
        case 14:
            if(GameManager.standalone)
            {
            	Display.getDisplay(GameManager.midlet).setCurrent(getTextBox());
            }
            else
            {
            	MyMidlet.instance.show(getTextBox());
            }
       
            break;
        default:
            if(GameManager.standalone)
            {
            	Display.getDisplay(GameManager.midlet).setCurrent(getForm());
            }
            else
            {
            	MyMidlet.instance.show(getForm());
            }
            break;
         
        }
    }

    private void showTextInput(String label, String text, int maxChars, int constraints) {
        Form form = getForm();
        // The Form is emptied and its commands re-added on each call, so the single TextField is
        // appended once and OK and Cancel appear once each.
        form.deleteAll();
      
        this.form.removeCommand(this.okCommand);
        this.form.removeCommand(this.backCommand);
        getTextField().setMaxSize(maxChars);
        getTextField().setString("");
        // Contents were cleared just before, so switching to NUMERIC does not clash with old
        // text; any failure leaves the old constraints.
        try {
            getTextField().setConstraints(constraints);
        } catch (Exception e) {
        }
        this.form.addCommand(this.okCommand);
        this.form.addCommand(this.cancelCommand);
        form.append(this.textField);
    }

    public final void commandAction(Command command, Displayable d) {
        if (command == this.okCommand) {
            String text = null;
            // Reads the TextField whenever one has ever been created, otherwise the TextBox. A
            // null string leaves the input screen up and notifies nobody.
            if (this.textField != null)
                text = this.textField.getString();
            else
                text = this.textBox.getString();

            if (text != null) {
                boolean valid = true;

                if (text.length()< 0) {
                    valid = false;
                    this.getAlert().setTitle("错误");
                    this.getAlert().setString("长度输入过短，正确输入为5-12位之间!");
                    this.getAlert().setTimeout(2000);
                    this.getAlert().setType(AlertType.INFO);
                    if(GameManager.standalone)
                    {
                    	Display.getDisplay(GameManager.midlet).setCurrent(this.alert, this.form);
                    }
                    else
                    {
                    	MyMidlet.instance.display.setCurrent(this.alert, this.form);
                    }
                 
                }

                if (valid) {
                    // In standalone mode the canvas is made current here and switched to
                    // full-screen again; otherwise MyMidlet returns to it.
                    if(GameManager.standalone)
                    {
                    	Display.getDisplay(GameManager.midlet).setCurrent(GameManager.canvas);
                        GameManager.canvas.setFullScreenMode(true);
                    } else
                    {
                    	MyMidlet.instance.returnToCanvas();
                    }
                   
                    // The listener runs only after the display has been switched back to the
                    // canvas.
                    if (this.listener != null)
                        this.listener.onInput(this, this.mode);
                }
            }
        } else {
            // Cancel returns to the canvas without calling the listener. The back command is only
            // ever removed and never added, so it does not reach this method.
            if (command == this.cancelCommand)
            {
                if(GameManager.standalone)
                {
                	Display.getDisplay(GameManager.midlet).setCurrent(GameManager.canvas);
                    GameManager.canvas.setFullScreenMode(true);
                }
                else
                {
                	MyMidlet.instance.returnToCanvas();
                }
            }
            
         
        }
    }

    /**
     * Appends the item's label after the TextBox's current text, building the box if it does not
     * exist yet.
     */
    public final void commandAction(Command command, Item item) {
        getTextBox().insert(item.getLabel(), getTextBox().size());
    }

    /**
     * Static, so a value set before setMode applies to every later text-box mode until it is
     * changed.
     */
    public static String initialText = null;
}
