/*
 * Collects paths of database files in a Swing window, parses each file into LevelEntry records,
 * filters those records by the form fields, and shows or saves the matches as text. The frame
 * holds two pieces of state: fileList (the paths the user picked) and entryList (the records
 * parsed from them). The intended order is to add paths, press Load so that fillList parses every
 * listed file into entryList, then Search and optionally Export. Search reads only what the last
 * Load produced, so changing the path list clears the result text but does not reparse anything
 * until Load is pressed again.
 */
package org.renrara.investigator;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import sun.security.action.GetPropertyAction;

public class MainFrame extends JFrame 
{
    /**
     * Path strings shown in the left-hand list. Load reads them in model order, and a path listed
     * twice is parsed twice.
     */
    DefaultListModel fileList;
    /**
     * Records from the most recent Load. It is emptied at the start of every Load and read by
     * Search; fillList appends to it.
     */
    public LinkedList<LevelEntry> entryList;

    /**
     * The model is attached after initComponents because that method creates the list; calling
     * setModel earlier would dereference a null field.
     */
    public MainFrame() 
    {
        fileList = new DefaultListModel();
        initComponents();
        list.setModel(fileList);
        entryList = new LinkedList<LevelEntry>();
    }

    /**
     * Creates every widget and wires each button and menu item to a handler. Menu items delegate
     * to the same handlers as the buttons. It ends with pack(), so the window size comes from the
     * layout's preferred sizes, and the window cannot be resized afterwards.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() 
    {
        jScrollPane1 = new JScrollPane();
        list = new JList();
        btnListAdd = new JButton();
        btnListRemove = new JButton();
        jLabel1 = new JLabel();
        txtName = new JTextField();
        txtMAC = new JTextField();
        txtGUID = new JTextField();
        txtIP = new JTextField();
        txtLevel = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        jScrollPane2 = new JScrollPane();
        results = new JTextArea();
        btnSearch = new JButton();
        btnLoad = new JButton();
        btnExport = new JButton();
        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        menuAdd = new JMenuItem();
        menuRemove = new JMenuItem();
        jSeparator1 = new JPopupMenu.Separator();
        menuQuit = new JMenuItem();
        jMenu2 = new JMenu();
        menuAddFilelist = new JMenuItem();
        menuExport = new JMenuItem();
        jSeparator2 = new JPopupMenu.Separator();
        menuLoad = new JMenuItem();
        menuSearch = new JMenuItem();
        jMenu3 = new JMenu();
        menuAbout = new JMenuItem();

        // Closing the window ends the JVM, the same as the Quit menu item.
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        setTitle("Investigator"); 
        setResizable(false);

        jScrollPane1.setViewportView(list);

        btnListAdd.setText("+"); 
        btnListAdd.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                btnListAddActionPerformed(evt);
            }
        });

        btnListRemove.setText("-"); 
        btnListRemove.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                btnListRemoveActionPerformed(evt);
            }
        });

        jLabel1.setText("Name:"); 
        jLabel2.setText("MAC:"); 
        jLabel3.setText("GUID:"); 
        jLabel4.setText("IP:"); 
        jLabel5.setText("Level:"); 

        results.setColumns(20);
        // Courier New is a fixed-width font, so every character in the result text takes the same
        // width.
        results.setFont(new Font("Courier New", Font.PLAIN, 10)); 
        results.setRows(5);
        jScrollPane2.setViewportView(results);

        btnSearch.setText("Search"); 
        btnSearch.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                btnSearchActionPerformed(evt);
            }
        });

        btnLoad.setText("Load"); 
        btnLoad.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                btnLoadActionPerformed(evt);
            }
        });

        btnExport.setText("Export"); 
        btnExport.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                btnExportActionPerformed(evt);
            }
        });

        jMenu1.setText("File"); 

        // Ctrl+A, Ctrl+R, Alt+F4, Ctrl+F, Ctrl+E and Ctrl+L run the same handlers as the matching
        // buttons or menu actions.
        menuAdd.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
        menuAdd.setText("Add..."); 
        menuAdd.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuAddActionPerformed(evt);
            }
        });
        jMenu1.add(menuAdd);

        menuRemove.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.CTRL_MASK));
        menuRemove.setText("Remove..."); 
        menuRemove.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuRemoveActionPerformed(evt);
            }
        });
        jMenu1.add(menuRemove);
        jMenu1.add(jSeparator1);

        menuQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
        menuQuit.setText("Quit"); 
        menuQuit.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuQuitActionPerformed(evt);
            }
        });
        jMenu1.add(menuQuit);

        jMenuBar1.add(jMenu1);

        jMenu2.setText("Edit"); 

        menuAddFilelist.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
        menuAddFilelist.setText("Add Filelist..."); 
        menuAddFilelist.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuAddFilelistActionPerformed(evt);
            }
        });
        jMenu2.add(menuAddFilelist);

        menuExport.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        menuExport.setText("Export..."); 
        menuExport.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuExportActionPerformed(evt);
            }
        });
        jMenu2.add(menuExport);
        jMenu2.add(jSeparator2);

        menuLoad.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        menuLoad.setText("Load"); 
        menuLoad.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuLoadActionPerformed(evt);
            }
        });
        jMenu2.add(menuLoad);

        // This accelerator is the bare Enter key with no modifier, and it runs Search.
        menuSearch.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        menuSearch.setText("Search"); 
        menuSearch.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuSearchActionPerformed(evt);
            }
        });
        jMenu2.add(menuSearch);

        jMenuBar1.add(jMenu2);

        jMenu3.setText("Help"); 

        menuAbout.setText("About..."); 
        menuAbout.addActionListener(new ActionListener() 
        {
            public void actionPerformed(ActionEvent evt) 
            {
                menuAboutActionPerformed(evt);
            }
        });
        jMenu3.add(menuAbout);

        jMenuBar1.add(jMenu3);

        setJMenuBar(jMenuBar1);

        // The horizontal layout has two columns. The left column holds the file list, 328 px wide,
        // above the five-button row. The right column holds the label/field grid, with the name
        // field 310 px wide, above the results area. A gap of at least 20 px separates the
        // columns.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(btnListAdd, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btnListRemove, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btnLoad)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnExport, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btnSearch, 0, 0, Short.MAX_VALUE))
                    .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 328, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(jLabel1)
                            .add(jLabel3)
                            .add(jLabel4)
                            .add(jLabel5))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(txtLevel)
                            .add(txtIP)
                            .add(txtGUID)
                            .add(txtMAC)
                            .add(txtName, GroupLayout.PREFERRED_SIZE, 310, GroupLayout.PREFERRED_SIZE)))
                    .add(jScrollPane2))
                .addContainerGap())
        );
        
        // On the left, the list is fixed at 490 px tall, followed by an 18 px gap and the buttons
        // aligned on their text baseline. On the right, five label/field rows are stacked, and the
        // results area below them can grow from 357 px.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel1))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtMAC, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtGUID, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel3))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel4))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtLevel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel5))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE))
                    .add(layout.createSequentialGroup()
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 490, GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(btnListAdd)
                            .add(btnListRemove)
                            .add(btnLoad)
                            .add(btnExport)
                            .add(btnSearch))))
                .addContainerGap())
        );
        pack();
    }

    /**
     * The extension filter is only added as a choice, so the accept-all filter stays available and
     * any file can be picked. Every selected path is appended to fileList without checking its
     * contents.
     */
    private void btnListAddActionPerformed(ActionEvent evt) 
    {
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(true);
        jf.addChoosableFileFilter(new FileNameExtensionFilter("Jaymod User Database (user.db)", "db"));
        if (jf.showOpenDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) 
        {
            for (File f : jf.getSelectedFiles()) 
            {
                fileList.addElement(f.getPath());
            }
            // Only the result text is cleared here. entryList keeps the records from the previous
            // Load until Load runs again.
            results.setText("");
        }
    }

    /**
     * Does nothing when no row is selected (getSelectedIndex() is -1).
     */
    private void btnListRemoveActionPerformed(ActionEvent evt) 
    {
        if (list.getSelectedIndex() >= 0) 
        {
            int i = list.getSelectedIndex();
            fileList.remove(i);
            // Keeps a row selected after a removal. For example, with 3 rows and index 2 removed,
            // the size drops to 2, which equals i, so index 1 is selected. With index 0 removed
            // from 3 rows, index 0 is selected again.
            list.setSelectedIndex(i == fileList.getSize() ? i - 1 : i);
            results.setText("");
        }
    }

    /**
     * Builds one Filter for each non-empty form field and keeps the entries that pass all of them.
     * With every field empty the filter list is empty, so every loaded entry is kept. The matches
     * are written to the results area.
     */
    private void btnSearchActionPerformed(ActionEvent evt) 
    {
        ArrayList<LevelEntry> resultList = new ArrayList<LevelEntry>();
        try 
        {
            List<Filter> filters = new ArrayList<Filter>();
            if (txtName.getText().length() > 0) filters.add(new Filter.NameFilter(txtName.getText()));
            if (txtMAC.getText().length() > 0) filters.add(new Filter.MACFilter(txtMAC.getText()));
            if (txtGUID.getText().length() > 0) filters.add(new Filter.GUIDFilter(txtGUID.getText()));
            if (txtIP.getText().length() > 0) filters.add(new Filter.IPFilter(txtIP.getText()));
            // The level field must parse as an int. Because every filter is built before the entry
            // loop, a non-numeric level throws before any entry is checked, and the error dialog
            // is followed by an empty result area.
            if (txtLevel.getText().length() > 0) filters.add(new Filter.LevelFilter(Integer.parseInt(txtLevel.getText())));
            // The filters combine with AND. The first filter that rejects an entry stops the
            // checks for that entry.
            for (LevelEntry e : entryList) 
            {
                boolean okay = true;
                for (Filter f : filters) 
                {
                    if (!f.isOkay(e)) 
                    {
                        okay = false;
                        break;
                    }
                }
                if (okay) resultList.add(e);
            }
        } 
        catch (Exception ex) 
        {
            JOptionPane.showMessageDialog(null, "Error while searching. Please check your search criteria.", "Error", JOptionPane.ERROR_MESSAGE);
        } 

        // Entries are joined with a blank line, a row of '#', and another blank line, with nothing
        // after the last entry. For example, two matches give A, separator, B; no matches give an
        // empty string.
        StringBuilder sb = new StringBuilder();
        // Reads the line.separator system property through a privileged action, so the separators
        // use the platform's line ending.
        String lineSeparator = AccessController.doPrivileged(new GetPropertyAction("line.separator"));
        for (int i = 0; i < resultList.size(); i++) 
        {
            sb.append(resultList.get(i).getFormattedEntry());
            if (i < resultList.size() - 1) 
            {
                sb.append(lineSeparator).append(lineSeparator);
                sb.append("########################################################");
                sb.append(lineSeparator).append(lineSeparator);
            }
        }
        results.setText(sb.toString());
    }

    /**
     * Rebuilds entryList from scratch by calling fillList on every listed path in order, then
     * reports the total number of records read across all files.
     */
    private void btnLoadActionPerformed(ActionEvent evt) 
    {
        // Clearing first means pressing Load twice does not duplicate the records.
        entryList.clear();
        try 
        {
            if (fileList.getSize() > 0) 
            {
                for (int i = 0; i < fileList.getSize(); i++) 
                {
                    // The model stores Objects, so String.valueOf turns each element back into its
                    // path.
                    fillList(String.valueOf(fileList.get(i)));
                }
                System.gc();
            }
        } 
        catch (IOException ex) 
        {
            JOptionPane.showMessageDialog(null, "Could not read file.", "Error", JOptionPane.ERROR_MESSAGE);
        }
        JOptionPane.showMessageDialog(null, "Successfully read " + entryList.size() + " entries.", "Success", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Saves the current result text, not entryList, to one chosen file. The name is used as typed,
     * since the txt filter does not append an extension. FileUtils.writeStringToFile without a
     * charset argument uses the platform default encoding.
     */
    private void btnExportActionPerformed(ActionEvent evt) 
    {
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(false);
        jf.addChoosableFileFilter(new FileNameExtensionFilter("Text File", "txt"));
        if (jf.showSaveDialog(MainFrame.this) == JFileChooser.APPROVE_OPTION) 
        {
            try 
            {
                FileUtils.writeStringToFile(jf.getSelectedFile(), results.getText());
            } 
            catch (IOException ex) 
            {
                JOptionPane.showMessageDialog(null, "Could not write to file.", "Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void menuAboutActionPerformed(ActionEvent evt) 
    {
        // The dialog is modal, so this call blocks the frame until the dialog is closed.
        new AboutDialog(this, true).setVisible(true);
    }

    private void menuQuitActionPerformed(ActionEvent evt) 
    {
        System.exit(0);
    }

    /**
     * This handler and the four below it forward the menu event to the matching button handler, so
     * the menu and button behaviour stay identical.
     */
    private void menuAddActionPerformed(ActionEvent evt) 
    {
        btnListAddActionPerformed(evt);
    }

    private void menuRemoveActionPerformed(ActionEvent evt) 
    {
        btnListRemoveActionPerformed(evt);
    }

    private void menuSearchActionPerformed(ActionEvent evt) 
    {
        btnSearchActionPerformed(evt);
    }

    private void menuLoadActionPerformed(ActionEvent evt) 
    {
        btnLoadActionPerformed(evt);
    }

    private void menuExportActionPerformed(ActionEvent evt) 
    {
        btnExportActionPerformed(evt);
    }

    /**
     * Treats each line of a text file as one path and appends it to fileList. Lines are not
     * checked, so a blank line becomes an empty entry, and a bad path only fails when Load opens
     * it.
     */
    private void menuAddFilelistActionPerformed(ActionEvent evt) 
    {
        JFileChooser jf = new JFileChooser();
        jf.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jf.setMultiSelectionEnabled(false);
        jf.addChoosableFileFilter(new FileNameExtensionFilter("Text File", "txt"));
        if (jf.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) 
        {
            try 
            {
                for (String s : FileUtils.readLines(jf.getSelectedFile())) 
                {
                    fileList.addElement(s);
                }
            } 
            catch (IOException ex) 
            {
                JOptionPane.showMessageDialog(null, "Could not read file.", "Error", JOptionPane.ERROR_MESSAGE);
            }
            // Runs after the try block, so the result text is cleared even when reading the list
            // file failed.
            results.setText("");
        }
    }

    /**
     * The frame is created and shown on the Swing event thread through invokeLater.
     */
    public static void main(String args[]) 
    {
        EventQueue.invokeLater(new Runnable() 
        {
            public void run() 
            {
                new MainFrame().setVisible(true);
            }
        });
    }

    private JButton btnExport;
    private JButton btnListAdd;
    private JButton btnListRemove;
    private JButton btnLoad;
    private JButton btnSearch;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenuBar jMenuBar1;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JPopupMenu.Separator jSeparator1;
    private JPopupMenu.Separator jSeparator2;
    private JList list;
    private JMenuItem menuAbout;
    private JMenuItem menuAdd;
    private JMenuItem menuAddFilelist;
    private JMenuItem menuExport;
    private JMenuItem menuLoad;
    private JMenuItem menuQuit;
    private JMenuItem menuRemove;
    private JMenuItem menuSearch;
    private JTextArea results;
    private JTextField txtGUID;
    private JTextField txtIP;
    private JTextField txtLevel;
    private JTextField txtMAC;
    private JTextField txtName;

    /**
     * Parses one text file of records and appends a LevelEntry to entryList for each record. Each
     * record is a fixed sequence of "key = value" lines, read strictly in order, with a value
     * equal to just "key = " read as empty. After xpSkills, the next line decides the tail:
     * "banned = 1" starts a ban block, and "muted = 1" starts a mute block that may itself be
     * followed by a ban block.
     */
    public void fillList(String path) throws IOException 
    {
        // FileReader decodes with the platform default charset.
        BufferedReader br = new BufferedReader(new FileReader(path));
        String s, guid, timestamp, ip, mac, name, namex, acl = "", greetingtext, greetingaudio, xpskills, bantime, banexpiry, banreason, banauthority, banauthorityx, mutetime, muteexpiry, mutereason, muteauthority, muteauthorityx;
        int authlevel;
        try 
        {
            while ((s = br.readLine()) != null) 
            {
                // Blank lines, lines starting with '#', and lines keyed authLevel are skipped when
                // they appear where a record would start. The first line that survives is taken as
                // the record's guid line.
                if (s.length() == 0 || s.charAt(0) == '#' || s.split(" = ")[0].equals("authLevel")) continue;
                guid = s.equals("guid = ") ? "" : s.split(" = ")[1];
                timestamp = (s = br.readLine()).equals("timestamp = ") ? "" : s.split(" = ")[1];
                ip = (s = br.readLine()).equals("ip = ") ? "" : s.split(" = ")[1];
                mac = (s = br.readLine()).equals("mac = ") ? "" : s.split(" = ")[1];
                // Free-text fields cut off the fixed prefix instead of splitting, so a value
                // containing " = " survives whole. For example, "name = a = b" with substring(7)
                // gives "a = b", while split would give only "a". Each offset is the length of its
                // prefix; "name = " is 7 characters.
                name = (s = br.readLine()).equals("name = ") ? "" : s.substring(7, s.length());
                namex = (s = br.readLine()).equals("namex = ") ? "" : s.substring(8, s.length());
                // An empty authLevel value becomes 0; any other value must parse as an int.
                authlevel = (s = br.readLine()).equals("authLevel = ") ? 0 : Integer.parseInt(s.split(" = ")[1]);
                s = br.readLine();
                // The acl line is optional. If present, its value (after the 6-character "acl = "
                // prefix) is kept and the next line is read. If absent, acl is reset to empty so a
                // value from the previous record does not carry over, and the current line is
                // treated as greetingText.
                if (s.substring(0, 6).equals("acl = ")) 
                {
                    acl = s.equals("acl = ") ? "" : s.substring(6, s.length());
                    s = br.readLine();
                } 
                else 
                {
                    acl = "";
                }
                // The offsets 15, 16 and 11 match the lengths of "greetingText = ", "greetingAudio
                // = " and "xpSkills = ".
                greetingtext = s.equals("greetingText = ") ? "" : s.substring(15, s.length());
                greetingaudio = (s = br.readLine()).equals("greetingAudio = ") ? "" : s.substring(16, s.length());
                xpskills = (s = br.readLine()).equals("xpSkills = ") ? "" : s.substring(11, s.length());
                // The line after xpSkills is consumed whatever it holds. At end of file (null), or
                // when the line is neither "banned = 1" nor "muted = 1", the record is stored
                // without ban or mute data, and the loop continues from the following line.
                if ((s = br.readLine()) != null && s.equals("banned = 1")) 
                {
                    // The ban block is five lines in fixed order. The offsets 12, 15 and 16 match
                    // "banReason = ", "banAuthority = " and "banAuthorityx = ".
                    bantime = (s = br.readLine()).equals("banTime = ") ? "" : s.split(" = ")[1];
                    banexpiry = (s = br.readLine()).equals("banExpiry = ") ? "" : s.split(" = ")[1];
                    banreason = (s = br.readLine()).equals("banReason = ") ? "" : s.substring(12, s.length());
                    banauthority = (s = br.readLine()).equals("banAuthority = ") ? "" : s.substring(15, s.length());
                    banauthorityx = (s = br.readLine()).equals("banAuthorityx = ") ? "" : s.substring(16, s.length());
                    // A ban-only record, with the mute flag false and its five mute fields empty.
                    entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, true, bantime, banexpiry, banreason, banauthority, banauthorityx, false, "", "", "", "", ""));
                } 
                else if (s != null && s.equals("muted = 1")) 
                {
                    // The mute block is five lines in fixed order. The offsets 13, 16 and 17 match
                    // "muteReason = ", "muteAuthority = " and "muteAuthorityx = ".
                    mutetime = (s = br.readLine()).equals("muteTime = ") ? "" : s.split(" = ")[1];
                    muteexpiry = (s = br.readLine()).equals("muteExpiry = ") ? "" : s.split(" = ")[1];
                    mutereason = (s = br.readLine()).equals("muteReason = ") ? "" : s.substring(13, s.length());
                    muteauthority = (s = br.readLine()).equals("muteAuthority = ") ? "" : s.substring(16, s.length());
                    muteauthorityx = (s = br.readLine()).equals("muteAuthorityx = ") ? "" : s.substring(17, s.length());
                    // A ban block may follow a mute block. The line read here is consumed even
                    // when it is not "banned = 1".
                    if ((s = br.readLine()) != null && s.equals("banned = 1")) 
                    {
                        bantime = (s = br.readLine()).equals("banTime = ") ? "" : s.split(" = ")[1];
                        banexpiry = (s = br.readLine()).equals("banExpiry = ") ? "" : s.split(" = ")[1];
                        banreason = (s = br.readLine()).equals("banReason = ") ? "" : s.substring(12, s.length());
                        banauthority = (s = br.readLine()).equals("banAuthority = ") ? "" : s.substring(15, s.length());
                        banauthorityx = (s = br.readLine()).equals("banAuthorityx = ") ? "" : s.substring(16, s.length());
                        // A record that is both banned and muted, so both sets of five fields are
                        // filled.
                        entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, true, bantime, banexpiry, banreason, banauthority, banauthorityx, true, mutetime, muteexpiry, mutereason, muteauthority, muteauthorityx));
                    } 
                    else 
                    {
                        // A mute-only record, with the ban flag false and its five ban fields
                        // empty.
                        entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, false, "", "", "", "", "", true, mutetime, muteexpiry, mutereason, muteauthority, muteauthorityx));
                    }
                } 
                else 
                {
                    // A record with neither block, so both flags are false and all ten ban and
                    // mute fields are empty.
                    entryList.add(new LevelEntry(guid, timestamp, ip, mac, name, namex, authlevel, acl, greetingtext, greetingaudio, xpskills, false, "", "", "", "", "", false, "", "", "", "", ""));
                }
            }
        } 
        finally 
        {
            // The reader is closed however the loop ends, so a record that throws while being
            // parsed leaves no file open.
            br.close();
        }
    }
}
