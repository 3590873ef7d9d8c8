/*
 * Tests the main window end to end: it is started through MainFrame.main, and each test clicks its
 * buttons and menu items, which it reaches through reflection on private fields. Modal file
 * choosers and option panes are answered from the test thread by polling the open windows. The
 * shared frame is set in start, and stop disposes every window so the next test begins clean. A
 * click that opens a modal dialog must go through press, so that the event thread can run the
 * dialog while choose or answer find it and close it.
 */
package org.renrara.investigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test for each job of the main window, started as the program starts it and driven through
 * its own buttons, menu items and dialogs.
 */
public class MainFrameTest {

    /**
     * Each test gets fresh files, so the fixed names used by tests never collide.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by start before each test; every helper and test reads the window through it.
     */
    private MainFrame frame;

    @Before
    public void start() throws Exception {
        // The window may appear later on the event thread, so the frame is found by polling rather
        // than taken from the call.
        MainFrame.main(new String[0]);
        // Passing the same class twice works because find tests the window itself before its
        // children.
        frame = await(MainFrame.class, MainFrame.class);
    }

    @After
    public void stop() throws Exception {
        // Closes leftover dialogs as well as the frame, and waits, so that teardown ends before
        // the next test calls main.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) w.dispose();
        });
    }

    /** A private field of the frame, the way initComponents made it. */
    @SuppressWarnings("unchecked")
    private <T> T get(String name) throws Exception {
        // getDeclaredField sees only fields declared in MainFrame itself, which is why the lookup
        // works for private fields but not for inherited ones.
        java.lang.reflect.Field f = MainFrame.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(frame);
    }

    /** Clicks a button or menu item on the event thread without waiting, as its dialog is modal. */
    private void press(String name) throws Exception {
        AbstractButton b = get(name);
        // invokeLater keeps the test thread free while doClick blocks inside the modal dialog, so
        // choose or answer can close it.
        EventQueue.invokeLater(b::doClick);
    }

    private void pressAndWait(String name) throws Exception {
        AbstractButton b = get(name);
        // Returns only after the action has run, so it suits actions without a modal dialog; with
        // one it would wait until the dialog closed.
        EventQueue.invokeAndWait(b::doClick);
    }

    /** Waits for a showing window, of the given type, that holds a component of the wanted type. */
    private static <T> T await(Class<? extends Window> window, Class<T> type) throws Exception {
        // 200 tries of 50 ms each give about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                // Windows that are hidden or already disposed are skipped, so a closed dialog is
                // not found again.
                Component c = w.isShowing() && window.isInstance(w) ? find(w, type) : null;
                if (c != null) return type.cast(c);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static Component find(Component c, Class<?> type) {
        // Searches depth first, and the first match in component order wins.
        if (type.isInstance(c)) return c;
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                Component found = find(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void choose(File... files) throws Exception {
        JFileChooser chooser = await(Window.class, JFileChooser.class);
        EventQueue.invokeAndWait(() -> {
            // A chooser that allows several files takes them all; otherwise only the first is
            // used, so at least one file must be passed.
            if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
            else chooser.setSelectedFile(files[0]);
            // Approving closes the chooser with the approve result, which lets the waiting action
            // go on.
            chooser.approveSelection();
        });
    }

    /** Reads the message of the option pane that is showing, then closes it. */
    private static String answer() throws Exception {
        JOptionPane pane = await(Window.class, JOptionPane.class);
        // The message is read before the pane closes; a null message becomes the text "null".
        String message = String.valueOf(pane.getMessage());
        // Setting a value closes the dialog that holds the pane, and the blocked action then
        // continues.
        EventQueue.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
        return message;
    }

    private String[] rows() {
        // Reads the list model straight from the test thread, one string per row in order.
        return Arrays.stream(frame.fileList.toArray()).map(String::valueOf).toArray(String[]::new);
    }

    @Test
    public void mainOpensTheWindow() throws Exception {
        assertTrue(frame.isShowing());
        assertEquals("Investigator", frame.getTitle());
        for (String name : new String[] {"list", "results", "txtName", "txtMAC", "txtGUID", "txtIP", "txtLevel"}) {
            assertTrue(name, ((Component) get(name)).isShowing());
        }
        // Checks that the list uses the frame's own model instance, not a copy.
        assertTrue(((JList<?>) get("list")).getModel() == frame.fileList);
    }

    @Test
    public void aboutShowsTheModalDialog() throws Exception {
        press("menuAbout");
        AboutDialog about = await(AboutDialog.class, AboutDialog.class);
        assertEquals("About", about.getTitle());
        assertTrue(about.isModal());
        StringBuilder texts = new StringBuilder();
        boolean logo = false;
        // Every child of the content pane is cast to JLabel, so any other component fails the
        // test.
        for (Component c : about.getContentPane().getComponents()) {
            JLabel l = (JLabel) c;
            // A positive icon width shows that the image really loaded, not just that an icon
            // object was set.
            logo |= l.getIcon() != null && l.getIcon().getIconWidth() > 0;
            texts.append(l.getText()).append('|');
        }
        assertTrue(logo);
        // Each label text is followed by a bar, so the expected run must come from consecutive
        // labels.
        assertTrue(texts.toString(), texts.toString().contains("|1.2|© Jane Doe, 2011. All rights reserved.|"));
    }

    @Test
    public void addAppendsChosenFilesAndClearsResults() throws Exception {
        ((JTextArea) get("results")).setText("old");
        File a = tmp.newFile("a.db"), b = tmp.newFile("b.db");
        press("btnListAdd");
        choose(a, b);
        press("menuAdd");
        // Adding the same file again gives a duplicate row, so the rows become a, b, a.
        choose(a);
        // An empty task flushes the event queue so the add finishes before the rows are read.
        EventQueue.invokeAndWait(() -> { });
        assertEquals(Arrays.asList(a.getPath(), b.getPath(), a.getPath()), Arrays.asList(rows()));
        assertEquals("", ((JTextArea) get("results")).getText());
    }

    @Test
    public void removeDropsTheSelectedRow() throws Exception {
        JList<?> list = get("list");
        EventQueue.invokeAndWait(() -> {
            for (String s : new String[] {"a", "b", "c", "d"}) frame.fileList.addElement(s);
            list.setSelectedIndex(1);
        });
        // With a, b, c, d and index 1 selected, b goes and the selection stays at 1, now on c.
        pressAndWait("btnListRemove");
        assertEquals(Arrays.asList("a", "c", "d"), Arrays.asList(rows()));
        assertEquals(1, list.getSelectedIndex());
        EventQueue.invokeAndWait(() -> list.setSelectedIndex(2));
        // Removing d, the last row, moves the selection to the new last row at index 1.
        pressAndWait("menuRemove");
        assertEquals(Arrays.asList("a", "c"), Arrays.asList(rows()));
        assertEquals(1, list.getSelectedIndex());
        EventQueue.invokeAndWait(list::clearSelection);
        // With nothing selected, the button removes nothing and two rows remain.
        pressAndWait("btnListRemove");
        assertEquals(2, frame.fileList.getSize());
    }

    @Test
    public void addFilelistAddsOneRowPerLine() throws Exception {
        File paths = tmp.newFile("paths.txt");
        // The trailing newline must not give an empty third row.
        Files.writeString(paths.toPath(), "/x/one.db\n/y/two.db\n");
        press("menuAddFilelist");
        choose(paths);
        EventQueue.invokeAndWait(() -> { });
        assertEquals(Arrays.asList("/x/one.db", "/y/two.db"), Arrays.asList(rows()));
    }

    @Test
    public void loadCountsEntriesAndReportsAMissingFile() throws Exception {
        // Two records in a and one in b, whose ban lines join its plain record, give 3 entries.
        File a = RulesTest.db(tmp, "a.db", RulesTest.PLAIN, RulesTest.ACL);
        File b = RulesTest.db(tmp, "b.db", RulesTest.PLAIN + RulesTest.NL + RulesTest.BAN);
        EventQueue.invokeAndWait(() -> {
            frame.fileList.addElement(a.getPath());
            frame.fileList.addElement(b.getPath());
        });
        press("btnLoad");
        assertEquals("Successfully read 3 entries.", answer());
        // The missing file gets an error, yet the count is again 3, not 6, so loading again does
        // not add to earlier entries.
        EventQueue.invokeAndWait(() -> frame.fileList.addElement(new File(tmp.getRoot(), "missing.db").getPath()));
        press("menuLoad");
        assertEquals("Could not read file.", answer());
        assertEquals("Successfully read 3 entries.", answer());
    }

    @Test
    public void searchAndsTheFieldsAndSeparatesMatches() throws Exception {
        String bob = RulesTest.ACL.replace("CD34", "EF56");
        // Holds PLAIN (level 2), ACL and bob (both level 5 and named Bob), so the first search
        // matches the last two.
        frame.fillList(RulesTest.db(tmp, "u.db", RulesTest.PLAIN, RulesTest.ACL, bob).getPath());
        JTextArea results = get("results");
        JTextField name = get("txtName"), guid = get("txtGUID"), ip = get("txtIP"), level = get("txtLevel");
        EventQueue.invokeAndWait(() -> {
            name.setText("bo");
            ip.setText("192.*.7");
            level.setText("5");
        });
        pressAndWait("btnSearch");
        String nl = RulesTest.NL;
        // Matches are parted by an empty line, a row of hashes and another empty line.
        assertEquals(RulesTest.ACL + nl + nl + "########################################################" + nl + nl + bob, results.getText());
        // A lowercase guid matches only bob's EF56, so every filled field must match.
        EventQueue.invokeAndWait(() -> guid.setText("ef"));
        pressAndWait("menuSearch");
        assertEquals(bob, results.getText());
        // A level that is not a number gives the error dialog and empty results.
        EventQueue.invokeAndWait(() -> level.setText("five"));
        press("btnSearch");
        assertEquals("Error while searching. Please check your search criteria.", answer());
        EventQueue.invokeAndWait(() -> { });
        assertEquals("", results.getText());
    }

    @Test
    public void exportWritesTheResultsText() throws Exception {
        // The values contain equals signs and a line separator, and the file must match the text
        // exactly.
        String text = "guid = A" + RulesTest.NL + "name = b = c";
        ((JTextArea) get("results")).setText(text);
        File out = new File(tmp.getRoot(), "out.txt");
        press("btnExport");
        choose(out);
        EventQueue.invokeAndWait(() -> { });
        assertEquals(text, Files.readString(out.toPath()));
    }
}
