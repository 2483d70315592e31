/*
 * A score form asks for a name and email, then either sends the score over HTTP on a background
 * thread or saves it locally and returns to the game canvas. Local scores live as one UTF string
 * in record 1 of the "_Dress_up" store: five name and score pairs, then nickname, email and
 * country, each field ended by its own delimiter character. The static recordStore handle is
 * opened and closed within each load or save. loadScores creates record 1 on an empty store, and
 * saveScores needs that record before it can overwrite it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SubmitScoreForm extends Form implements CommandListener {

    DressUpDolls_M2 midlet;
    boolean submitOnline;
    int score;
    HttpConnection connection;
    /**
     * Shared by the static load, create and close helpers; closeStore sets it back to null.
     */
    static RecordStore recordStore;
    /**
     * Holds the last serialized score string, whether read from the store, defaulted or rebuilt by
     * updateTopScores.
     */
    public static String scoreData;
    // the record of a new phone: five empty top scores, no nickname, email or country
    private static final String defaultScoreData = "A@0/B*0~C^0(D)0!E#0%&$+";
    TextField nameField;
    TextField emailField;
    Command cancelCommand;
    Command okCommand;

    public SubmitScoreForm(DressUpDolls_M2 midlet) {
        super("Submit Your Score");
        this.midlet = midlet;
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        nameField.setString(DressUpDolls_M2.nickname);
        emailField.setString(DressUpDolls_M2.email);
        addCommand(okCommand);
        addCommand(cancelCommand);
        append(nameField);
        append(emailField);
        setCommandListener(this);
    }

    /**
     * The form is rebuilt because submitOnline deletes every item and removes the OK command, so
     * both are restored for the next use.
     */
    final void reset(boolean flag, int currentScore) {
        submitOnline = flag;
        score = currentScore;
        nameField.setString(DressUpDolls_M2.nickname);
        emailField.setString(DressUpDolls_M2.email);
        deleteAll();
        append(nameField);
        append(emailField);
        addCommand(okCommand);
    }

    public final void commandAction(Command command, Displayable currentDisplay) {
        if(command == okCommand) {
            // An alert set as current with no next screen returns to the screen that was current
            // once its three-second timeout ends.
            if(nameField.getString().length() == 0 || emailField.getString().length() == 0) {
                Alert alert = new Alert("ERROR");
                alert.setString("Name and email can not be blank");
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                Display.getDisplay(midlet).setCurrent(alert);
                return;
            }
            if(submitOnline) {
                DressUpDolls_M2.nickname = nameField.getString();
                DressUpDolls_M2.email = emailField.getString();
                append("Name:" + DressUpDolls_M2.nickname + "\nEmail: " + DressUpDolls_M2.email + "\nContrystr: " + DressUpDolls_M2.country + "\nScore: " + score + "\n");
                // The HTTP request runs on its own thread so commandAction returns without waiting
                // on the network.
                new Thread() {
                    public void run() {
                        submitOnline();
                    }
                }.start();
            } else {
                DressUpDolls_M2.nickname = nameField.getString();
                DressUpDolls_M2.email = emailField.getString();
                saveScores();
                GameCanvas.screens[1].setState(0);
                Display.getDisplay(midlet).setCurrent(midlet.gameCanvas);
            }
        } else if(command == cancelCommand) {
            GameCanvas.screens[1].setState(0);
            Display.getDisplay(midlet).setCurrent(midlet.gameCanvas);
        }
    }

    /**
     * Inserts the score by carrying it down the five slots: whenever a slot is lower, the two swap
     * and the displaced entry moves on. With 50, 40, 30, 20, 10 and a new 35, slots 2 to 4 swap,
     * leaving 50, 40, 35, 30, 20 and dropping 10. Ties do not displace, and the result tells
     * whether any slot changed.
     */
    private boolean updateTopScores() {
        boolean result = false;
        int score = this.score;
        String name = DressUpDolls_M2.nickname;
        for(int x = 0; x < 5; x++) {
            if(DressUpDolls_M2.topScores[x] < score) {
                result = true;
                int previousScore = DressUpDolls_M2.topScores[x];
                DressUpDolls_M2.topScores[x] = score;
                score = previousScore;
                String previousName = DressUpDolls_M2.topNames[x];
                DressUpDolls_M2.topNames[x] = name;
                name = previousName;
            }
        }
        // Rebuilt even when no slot changed, so the current nickname, email and country are
        // written; the field order matches defaultScoreData.
        scoreData = DressUpDolls_M2.topNames[0] + "@" + DressUpDolls_M2.topScores[0] + "/" + DressUpDolls_M2.topNames[1] + "*" + DressUpDolls_M2.topScores[1] + "~" + DressUpDolls_M2.topNames[2] + "^" + DressUpDolls_M2.topScores[2] + "(" + DressUpDolls_M2.topNames[3] + ")" + DressUpDolls_M2.topScores[3] + "!" + DressUpDolls_M2.topNames[4] + "#" + DressUpDolls_M2.topScores[4] + "%" + DressUpDolls_M2.nickname + "&" + DressUpDolls_M2.email + "$" + DressUpDolls_M2.country + "+";
        return result;
    }

    public final void saveScores() {
        updateTopScores();
        try {
            byte data[];
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                dataOutputStream.writeUTF(scoreData);
                data = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
            } catch(IOException e) {
                // An IOException is turned into a RecordStoreException so the single outer catch
                // closes the store.
                throw new RecordStoreException();
            }
            recordStore = RecordStore.openRecordStore("_Dress_up", true);
            // Overwrites record 1, which must already exist; loadScores adds it when the store is
            // empty.
            recordStore.setRecord(1, data, 0, data.length);
            closeStore();
            return;
        } catch(RecordStoreException e) {
            closeStore();
            System.out.println("xxxxxxxxx");
        }
    }

    /**
     * Runs off the UI thread. getResponseCode sends the request, but its value is not checked. On
     * success the form is cleared and the game canvas shown, and on failure the form shows only a
     * failure line. The score is saved locally in both cases.
     */
    private void submitOnline() {
        append("Please wait while retrieving online scores...");
        try {
            // Spaces in the nickname and country are replaced by underscores before they go into
            // the query.
            connection = (HttpConnection)Connector.open("http://scores.example/backend/scoresubmission.asp?game=Dress_up&name=" + DressUpDolls_M2.nickname.replace(' ', '_') + "&score=" + score + "&series=M2&email=" + DressUpDolls_M2.email + "&country=" + DressUpDolls_M2.country.replace(' ', '_'));
            connection.getResponseCode();
            while (size() > 0) {
                delete(size() - 1);
            }
            removeCommand(okCommand);
            GameCanvas.screens[1].setState(0);
            Display.getDisplay(midlet).setCurrent(midlet.gameCanvas);
        } catch (Exception ex) {
            ex.printStackTrace();
            while (size() >= 1) {
                delete(size() - 1);
            }
            append("Connection Failed\n");
        } finally {
            try {
                // Any error from closing, including when the connection was never opened, is
                // ignored.
                connection.close();
            } catch (Exception ex) {
            }
        }
        saveScores();
    }

    private static void createDefaultRecord() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            byte data[];
            try {
                scoreData = defaultScoreData;
                dataOutputStream.writeUTF(scoreData);
                data = byteArrayOutputStream.toByteArray();
                dataOutputStream.close();
            } catch(IOException e) {
                System.out.println(e);
                throw new RecordStoreException();
            }
            // Called from loadScores with the store open and empty, so this first record gets ID
            // 1, the ID that the load and save paths use.
            recordStore.addRecord(data, 0, data.length);
            return;
        } catch(RecordStoreException e) {
            closeStore();
            System.out.println(e);
        }
    }

    /**
     * Only sets scoreData and does not fill topScores or topNames. An IOException while decoding
     * leaves scoreData as it was, and the store is closed after either branch.
     */
    public static void loadScores() {
        try {
            recordStore = RecordStore.openRecordStore("_Dress_up", true);
            byte data[];
            if(recordStore.getNumRecords() == 0)
                createDefaultRecord();
            else
            if((data = recordStore.getRecord(1)) != null)
                try {
                    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
                    DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
                    scoreData = dataInputStream.readUTF();
                    dataInputStream.close();
                    // An empty stored string is replaced by the default so scoreData keeps the
                    // full delimiter layout.
                    if(scoreData.equals(""))
                        scoreData = defaultScoreData;
                } catch(IOException io) {}
        } catch(RecordStoreException e) {
            System.out.println(e);
        }
        closeStore();
    }

    private static void closeStore() {
        if(recordStore != null) {
            try {
                recordStore.closeRecordStore();
            }
            catch (RecordStoreException ex) {
            }
            // Clearing the handle makes a further call do nothing, as when createDefaultRecord
            // closes the store on failure and loadScores then closes it again.
            recordStore = null;
        }
    }
}
