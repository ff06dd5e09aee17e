package lib.wui;

import de.lorvatra.io.Logger;
import de.lorvatra.util.Browser;
import de.lorvatra.wuic.MustButton;
import de.lorvatra.wuic.MustDialog;
import de.lorvatra.wuic.MustPanel;
import de.lorvatra.wuic.MustTextArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.border.EmptyBorder;

/**
 * Info dialog to provide a simple way to order labels.
 */
public class FrSbOrderLabels extends MustDialog {

    private MustPanel mainPanel;
    private MustPanel topPanel;

    private MustTextArea descriptionLabel;
    private MustButton signUpButton;
    private MustButton signInButton;
    private MustPanel buttonPanel;

    /**
     * Create the new OrderLabels Dialog
     */

    public FrSbOrderLabels() {

        // This check never fires, because the constructor runs before any field is assigned.
        if (mainPanel != null) {
            mainPanel.removeAll();
        }

        this.setTitle(this.getAppResStr("FrSbOrderLabels_Title"));
        this.setResizable(false);

        mainPanel = new MustPanel();
        mainPanel.setSize(500,175);
        mainPanel.setLayout(new BorderLayout());

        descriptionLabel = new MustTextArea(this.getAppResStr("FrSbOrderLabels_DescriptionLabel"));
        signUpButton = new MustButton(this.getAppResStr("FrSbOrderLabels_SignUpButton"));
        signInButton = new MustButton(this.getAppResStr("FrSbOrderLabels_SignInButton"));
        topPanel = new MustPanel();
        buttonPanel = new MustPanel();

        descriptionLabel.setEditable(false);
        descriptionLabel.setLineWrap(true);
        descriptionLabel.setWrapStyleWord(true);
        descriptionLabel.setOpaque(false);
        descriptionLabel.setBackground(new Color(0, 0, 0, 0));
        descriptionLabel.setCaretColor(new Color(0, 0, 0, 0));
        // Width and height come from the fixed 500x175 size set above, because nothing is laid out
        // yet. For example, 500 * 0.8 = 400 px for the text and 500 * 0.6 = 300 px for the
        // buttons. The text is as high as its lines need when wrapped at its width.
        descriptionLabel.setSize((int) (mainPanel.getWidth() * 0.8), Short.MAX_VALUE);
        descriptionLabel.setPreferredSize(new Dimension((int) (mainPanel.getWidth() * 0.8), descriptionLabel.getPreferredSize().height));
        topPanel.add(descriptionLabel);
        topPanel.setBorder(new EmptyBorder(10,10,25,10));

        // The address goes to the browser as in FrSbLabelPrintBre (xdg-open on Linux, where
        // Desktop.browse is not supported); a failure is only logged.
        signUpButton.setPreferredSize(new Dimension((int) (mainPanel.getWidth() * 0.6), 50));
        signUpButton.addActionListener(event -> {
            try {
                Browser.visitURL("https://start.labelshop.example/registrierung");
            } catch (Exception e) {
                Logger.getInstance().warn(FrSbOrderLabels.class, "Could not open the URI to https://start.labelshop.example/registrierung");
            }
        });

        signInButton.setPreferredSize(new Dimension((int) (mainPanel.getWidth() * 0.6), 50));
        signInButton.addActionListener(event -> {
            try {
                Browser.visitURL("https://labelshop.example/");
            } catch (Exception e) {
                Logger.getInstance().warn(FrSbOrderLabels.class, "Could not open the URI to https://labelshop.example/");
            }
        });

        buttonPanel.add(signUpButton, BorderLayout.NORTH);
        buttonPanel.add(signInButton, BorderLayout.SOUTH);
        buttonPanel.setPreferredSize(new Dimension((int)(mainPanel.getWidth() * 0.6), mainPanel.getHeight()));

        mainPanel.add(topPanel, BorderLayout.NORTH);
        mainPanel.add(buttonPanel, BorderLayout.CENTER);
        mainPanel.setBorder(new EmptyBorder(0,10,0,10));

        this.add(mainPanel);
        // pack() resizes the dialog to the components' preferred sizes, so the sizes above decide
        // the final layout.
        this.pack();


    }

    /**
     * This info dialog stays open and is not closed automatically when the user is inactive.
     */
    @Override
    public boolean acceptsClosingDueToInactivity() {
        return false;

    }
}
