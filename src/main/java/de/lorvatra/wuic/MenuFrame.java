package de.lorvatra.wuic;

import de.lorvatra.middle.EntitlementStd;
import de.lorvatra.middle.GlobalStd;
import de.lorvatra.util.Callback;
import de.lorvatra.wuic.toolbarPanel.ClassicToolbarPanel;
import de.lorvatra.wuic.toolbarPanel.CristalToolbarPanel;
import de.lorvatra.wuic.toolbarPanel.ToolbarPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SpringLayout;

/**
 * Main window of an application: menus whose items the user's entitlement decides, a toolbar, a
 * status line and tabs that host one container of each class.
 */
public abstract class MenuFrame extends MustFrameWithStatusLabel implements PublishableContainer.Owner {
    /** A menu item described by its parts. */
    public interface Variant {
        String getImageIconName();

        String getMenuItemText();

        default int getSubjectArea() {
            return 0;
        }

        Callback getCallback();

        /** Further words under which the function search finds the item. */
        String[] getToBeFoundAlsoBy();
    }

    protected final MustMenuBar menuBar = new MustMenuBar();
    /**
     * Chosen once per frame from the look and feel flag, which also decides the layout built in
     * the constructor.
     */
    protected final ToolbarPanel toolbarPanel = GlobalStd.isCristalLAF() ? new CristalToolbarPanel() : new ClassicToolbarPanel();
    protected final MustPanel toolbarBackgroundPanel = new MustPanel();
    /** The frame that owns the dialogs opened from here: this one. */
    protected final Frame ownerFrame = this;
    private final JTabbedPane tabs = new JTabbedPane();
    private final Set<PublishableContainer> removedWhileBuilt = new HashSet<PublishableContainer>();
    private final Stack<MustMenu> outerMenus = new Stack<MustMenu>();
    private MustMenu currentMenu;
    private EntitlementStd entitlement;

    /** The background image, if any, shows where no tab covers it. */
    public MenuFrame(ImageIcon background) {
        // The background is stretched to the whole content pane; the tabs are made non-opaque so
        // it shows through them.
        JPanel content = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                if (background != null) {
                    g.drawImage(background.getImage(), 0, 0, getWidth(), getHeight(), this);
                }
            }
        };
        setContentPane(content);
        tabs.setOpaque(false);
        toolbarBackgroundPanel.setLayout(new BorderLayout());
        toolbarBackgroundPanel.add(toolbarPanel, BorderLayout.CENTER);
        if (GlobalStd.isCristalLAF()) {
            // The toolbar is a column on the left, the tabs and the status line beside it.
            SpringLayout layout = new SpringLayout();
            content.setLayout(layout);
            content.add(toolbarBackgroundPanel);
            content.add(tabs);
            content.add(statusLabel);
            layout.putConstraint(SpringLayout.WEST, toolbarBackgroundPanel, 0, SpringLayout.WEST, content);
            layout.putConstraint(SpringLayout.NORTH, toolbarBackgroundPanel, 0, SpringLayout.NORTH, content);
            layout.putConstraint(SpringLayout.SOUTH, toolbarBackgroundPanel, 0, SpringLayout.SOUTH, content);
            layout.putConstraint(SpringLayout.WEST, tabs, 0, SpringLayout.EAST, toolbarBackgroundPanel);
            layout.putConstraint(SpringLayout.EAST, tabs, 0, SpringLayout.EAST, content);
            layout.putConstraint(SpringLayout.NORTH, tabs, 0, SpringLayout.NORTH, content);
            // The tabs end at the status line's top, so they fill the height above it.
            layout.putConstraint(SpringLayout.SOUTH, tabs, 0, SpringLayout.NORTH, statusLabel);
            layout.putConstraint(SpringLayout.WEST, statusLabel, 0, SpringLayout.EAST, toolbarBackgroundPanel);
            layout.putConstraint(SpringLayout.EAST, statusLabel, 0, SpringLayout.EAST, content);
            layout.putConstraint(SpringLayout.SOUTH, statusLabel, 0, SpringLayout.SOUTH, content);
        } else {
            content.setLayout(new BorderLayout());
            content.add(toolbarBackgroundPanel, BorderLayout.NORTH);
            content.add(tabs, BorderLayout.CENTER);
            content.add(statusLabel, BorderLayout.SOUTH);
        }
        // Each new main window starts the function list afresh, so items of an earlier one do not
        // remain.
        GlobalInWuicStd.getInstanceStd().availableFunctions.clear();
    }

    protected abstract EntitlementStd getEntitlement();

    /** Whether the items collect into the session's available functions for the function search. */
    protected boolean isToCollectAvailableFunctions() {
        return false;
    }

    public boolean isEntitled(int subjectArea) {
        // The entitlement is fetched once, at the first check, and kept.
        if (entitlement == null) {
            entitlement = getEntitlement();
        }
        return entitlement.isEntitled(subjectArea);
    }

    /** Adds the button to the toolbar; null is left out. */
    protected void addButtonToToolbarPanel(MustButton button) {
        if (button != null) {
            toolbarPanel.add(button);
        }
    }

    /** The window title; the number is accepted for compatibility and not shown. */
    public void setTitle(String title, int edition) {
        setTitle(title);
    }

    // ----- menus: items go to the current menu; without entitlement it is null and they are left out

    protected MustMenu newMenu(String text) {
        return newMenu(text, 0);
    }

    /** A new menu in the bar, or null when the user is not entitled to the subject area. */
    protected MustMenu newMenu(String text, int subjectArea) {
        // A new top menu drops any open submenu levels, so a beginSubMenu left unclosed cannot
        // reach into it.
        outerMenus.clear();
        // Without entitlement currentMenu is null, and every item and submenu up to the next
        // newMenu is left out.
        currentMenu = isEntitled(subjectArea) ? new MustMenu(text) : null;
        if (currentMenu != null) {
            menuBar.add(currentMenu);
        }
        return currentMenu;
    }

    protected void beginSubMenu(String text, int subjectArea) {
        beginSubMenu(null, text, subjectArea);
    }

    protected void beginSubMenu(String iconName, String text, int subjectArea) {
        // Pushed even when no submenu is made, so each closeSubMenu still pairs with its
        // beginSubMenu.
        outerMenus.push(currentMenu);
        MustMenu subMenu = null;
        // A submenu inside a left-out menu is left out too.
        if (currentMenu != null && isEntitled(subjectArea)) {
            subMenu = new MustMenu(text);
            setIcon(subMenu, iconName);
            currentMenu.add(subMenu);
        }
        currentMenu = subMenu;
    }

    protected void closeSubMenu() {
        // Must pair with beginSubMenu; an unmatched call finds the stack empty and throws
        // EmptyStackException.
        currentMenu = outerMenus.pop();
    }

    protected void addSeparator() {
        if (currentMenu != null) {
            currentMenu.addSeparator();
        }
    }

    protected void addMenuItem(Variant variant) {
        addItem(variant, false, 0, 0);
    }

    protected void addMenuItem(String text, Callback callback) {
        addMenuItem(null, text, false, 0, 0, 0, callback);
    }

    protected void addMenuItem(String text, int subjectArea, Callback callback) {
        addMenuItem(null, text, false, subjectArea, 0, 0, callback);
    }

    /** With dots, the text ends in " ..." as the item asks for more before acting. */
    protected void addMenuItem(String text, boolean dots, Callback callback) {
        addMenuItem(null, text, dots, 0, 0, 0, callback);
    }

    protected void addMenuItem(String text, boolean dots, int subjectArea, Callback callback) {
        addMenuItem(null, text, dots, subjectArea, 0, 0, callback);
    }

    /** keyCode and modifiers give the item's accelerator key. */
    protected void addMenuItem(String text, int subjectArea, int keyCode, int modifiers, Callback callback) {
        addMenuItem(null, text, false, subjectArea, keyCode, modifiers, callback);
    }

    protected void addMenuItem(String iconName, String text, Callback callback) {
        addMenuItem(iconName, text, false, 0, 0, 0, callback);
    }

    protected void addMenuItem(String iconName, String text, int subjectArea, Callback callback) {
        addMenuItem(iconName, text, false, subjectArea, 0, 0, callback);
    }

    protected void addMenuItem(String iconName, String text, boolean dots, Callback callback) {
        addMenuItem(iconName, text, dots, 0, 0, 0, callback);
    }

    protected void addMenuItem(String iconName, String text, boolean dots, int subjectArea, Callback callback) {
        addMenuItem(iconName, text, dots, subjectArea, 0, 0, callback);
    }

    protected void addMenuItem(String iconName, String text, int subjectArea, int keyCode, int modifiers, Callback callback) {
        addMenuItem(iconName, text, false, subjectArea, keyCode, modifiers, callback);
    }

    private void addMenuItem(String iconName, String text, boolean dots, int subjectArea, int keyCode, int modifiers, Callback callback) {
        addItem(new Variant() {
            public String getImageIconName() {
                return iconName;
            }

            public String getMenuItemText() {
                return text;
            }

            public int getSubjectArea() {
                return subjectArea;
            }

            public Callback getCallback() {
                return callback;
            }

            public String[] getToBeFoundAlsoBy() {
                // Items added by text have no further search words.
                return new String[0];
            }
        }, dots, keyCode, modifiers);
    }

    private void addItem(Variant variant, boolean dots, int keyCode, int modifiers) {
        // Checked per item as well, so an item can need a subject area its menu does not.
        if (currentMenu == null || !isEntitled(variant.getSubjectArea())) {
            return;
        }
        MustMenuItem item = new MustMenuItem(dots ? variant.getMenuItemText() + " ..." : variant.getMenuItemText());
        setIcon(item, variant.getImageIconName());
        // Zero means no accelerator.
        if (keyCode != 0) {
            item.setAccelerator(KeyStroke.getKeyStroke(keyCode, modifiers));
        }
        item.addActionListener(event -> {
            // generalActionBeginning runs before every item's callback.
            generalActionBeginning();
            variant.getCallback().callback();
        });
        currentMenu.add(item);
        // Only items that were entitled and added to a menu are collected.
        if (isToCollectAvailableFunctions()) {
            GlobalInWuicStd.getInstanceStd().availableFunctions.add(variant);
        }
    }

    private static void setIcon(AbstractButton button, String iconName) {
        // A missing icon leaves the button without one rather than failing.
        ImageIcon icon = iconName == null ? null : GlobalInWuicStd.getImageResource().getImageIconIndividual(iconName);
        if (icon != null) {
            button.setIcon(icon);
        }
    }

    // ----- tabs

    public <T extends PublishableContainer> PublishableContainer open(Class<T> type, Supplier<T> supplier) {
        return open(type, 0, supplier);
    }

    /**
     * Shows the tab of the class, built by the supplier when there is none yet; mode is passed to
     * PublishableContainer.published. A container that removed itself while being built is
     * returned but not shown.
     */
    public <T extends PublishableContainer> PublishableContainer open(Class<T> type, int mode, Supplier<T> supplier) {
        // Lookup is by exact class, so an instance of a subclass counts as a different tab.
        PublishableContainer container = find(type);
        if (container == null) {
            // The wait cursor is reset even when the supplier throws.
            setCursor(waitCursor);
            try {
                container = supplier.get();
            } finally {
                setCursor(defaultCursor);
            }
            // A container that called remove during construction is not yet in the tabs; it is
            // dropped from the set and never added.
            if (removedWhileBuilt.remove(container)) {
                return container;
            }
            tabs.addTab(container.getTitle(), container);
        }
        // An existing tab is brought to the front and told again of its publication with the given
        // mode.
        tabs.setSelectedComponent(container);
        container.published(mode);
        return container;
    }

    private PublishableContainer find(Class<?> type) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getComponentAt(i).getClass() == type) {
                return (PublishableContainer) tabs.getComponentAt(i);
            }
        }
        return null;
    }

    @Override
    public void remove(PublishableContainer container) {
        // A container not in the tabs is taken to be still under construction and noted for open.
        if (tabs.indexOfComponent(container) >= 0) {
            tabs.remove(container);
        } else {
            removedWhileBuilt.add(container);
        }
    }

    public void removeTab(Class<? extends PublishableContainer> type) {
        PublishableContainer container = find(type);
        if (container != null) {
            tabs.remove(container);
        }
    }

    public void removeAllTabs() {
        tabs.removeAll();
    }

    /** Ends the construction: the stored bounds, else the top left corner; the size is the caller's. */
    @Override
    protected void creationEnding() {
        // False from restore means no stored bounds.
        if (!WinContr.restore(this)) {
            setLocation(0, 0);
        }
    }

    // ----- closing

    /** Closing the window asks the same as closeRequest. */
    @Override
    public boolean closeInstance() {
        closeRequest();
        // Returns false: this window only goes away when closeRequest ends the application.
        return false;
    }

    @Override
    public boolean acceptsClosingDueToInactivity() {
        // The main window never closes for inactivity.
        return false;
    }

    /** Ends the application unless closeRequestPart1WithoutTerminating refuses. */
    public void closeRequest() {
        if (closeRequestPart1WithoutTerminating()) {
            closeRequestPart2Terminating();
        }
    }

    /** Closes the other frames; false when one refuses, and the application goes on. */
    protected boolean closeRequestPart1WithoutTerminating() {
        return closeAll(true);
    }

    public void closeRequestPart2Terminating() {
        // The bounds are stored before dispose, while the window still has them, for restoring at
        // the next start.
        WinContr.store(this);
        dispose();
        // Ends the JVM, worker threads still running included.
        System.exit(0);
    }
}
