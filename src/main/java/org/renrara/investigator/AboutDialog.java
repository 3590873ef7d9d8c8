package org.renrara.investigator;

import java.awt.Font;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class AboutDialog extends JDialog {

    private JLabel copyright;
    private JLabel levelizer;
    private JLabel logo;
    private JLabel version;

    /**
     * The owner frame and modality go straight to JDialog, so a modal dialog blocks input to its
     * owner until it is closed.
     */
    public AboutDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    private void initComponents() {
        logo = new JLabel();
        levelizer = new JLabel();
        version = new JLabel();
        copyright = new JLabel();

        // Closing the window disposes the dialog rather than hiding it, so each About request
        // needs a new instance.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("About");
        setResizable(false);

        // The leading slash makes the path absolute from the classpath root, so the image must be
        // packaged under that package folder.
        logo.setIcon(new ImageIcon(getClass().getResource("/org/renrara/investigator/investigator.png")));

        levelizer.setFont(new Font("Lucida Grande", Font.BOLD, 24));
        levelizer.setHorizontalAlignment(SwingConstants.CENTER);
        levelizer.setText("Investigator");

        version.setHorizontalAlignment(SwingConstants.CENTER);
        version.setText("1.2");

        copyright.setHorizontalAlignment(SwingConstants.CENTER);
        copyright.setText("© Jane Doe, 2011. All rights reserved.");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Each text label has a preferred width of 256 and may grow to Short.MAX_VALUE, so all
        // three stretch to the widest column and their centred text stays centred.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(logo)
                    .add(levelizer, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                    .add(version, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE)
                    .add(copyright, GroupLayout.DEFAULT_SIZE, 256, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(logo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(levelizer)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(version)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(copyright)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pack must come after both layout groups are set, because it sizes the window from their
        // preferred sizes.
        pack();
    }
}
