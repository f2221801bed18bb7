/*
 * Draws and drives a two-level menu: the categories held in AppData, then the records of one
 * chosen category. showCategories and openCategory switch level, reset selection and scrolling,
 * and swap the command set. Key presses and taps move selectedIndex and then repaint. paint works
 * out which rows fit, shifts scrollOffset using lastFitIndex from the previous paint, and fills
 * touchRegions for the next tap. Opening, adding and deleting records and showing help go through
 * the midlet or AppData.
 */
package app.ui;

import MelleZa.AppData;
import MelleZa.SafeMIDlet;
import MelleZa.Strings;
import MelleZa.TouchRegion;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * UI class, does all the painting 
 */
public class MenuCanvas extends Canvas implements CommandListener {
    /**
     * Category whose records are listed when inCategoryList is false; set by openCategory.
     */
    private int categoryIndex = 0;
    private int selectedIndex = 0;
    /**
     * Rows in the current list: the category count, or the chosen category's record count.
     */
    private int itemCount = 0;
    private boolean inCategoryList = false;
    private SafeMIDlet midlet = null;
    private Command exitCommand;
    private Command backCommand;
    private Command okCommand;
    private Command helpCommand;
    private Command addCommand;
    private Command viewCommand;
    private Command deleteCommand;
	private Command aboutCommand;
    /**
     * Index of the first row painted; paint moves it by one step as the selection nears either
     * edge.
     */
    private int scrollOffset = 0;
    /**
     * Index of the first row that did not fit in the last paint, or 0 when every row fit; the next
     * paint reads it to decide whether to scroll down.
     */
    private int lastFitIndex = 0;
    private Image background;
    private TouchRegion[] touchRegions;
    /**
     * Number of touchRegions entries filled by the last paint; pointerPressed tests only these.
     */
    private int regionCount;
    
    public MenuCanvas(final SafeMIDlet midlet) {
        super();
        
        // One region per row that a list can have. Paint fills one slot per row it draws.
        touchRegions = new TouchRegion [Math.max(AppData.CATEGORY_LIMIT, AppData.RECORDS_PER_CATEGORY)];
        regionCount = 0;
        
        try {
            this.midlet = midlet;
            initCommands();            
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    String getHelpText() {
    	return Strings.get("MainMenuHelpText");
    }
    
    /**
     * In record mode every row shows its category's icon, so index matters only in the category
     * list.
     */
    private Image itemImage(int index) {
        Image result;
        
        if (true == inCategoryList) {
            result = AppData.categories[index].icon;
        }
        else {
            result = AppData.categories[categoryIndex].icon;
        }

        return result;
    }
    
    private String itemLabel(final int index) {
        String result = "";
        String fullLabel = "";
        
        if (true == inCategoryList) {
            fullLabel = AppData.categories[index].name + "(" + AppData.categories[index].count + ")";
        }
        else {
            fullLabel = AppData.categories[categoryIndex].records[index].title;
        }
        
        // Shorten labels that are wider than the row allows
        int itemWidth = getWidth() / 9;
        result = fullLabel;
        if (fullLabel.length() > itemWidth) {
            result = fullLabel.substring(0, itemWidth-3) + "...";
        }
                
        return result;
    }
    
    /**
     * Returns null in the category list, which tells paint to draw no title line.
     */
    private String getCategoryTitle() {
        String result = null;
        
        if (false == inCategoryList) {
            result = AppData.categories[categoryIndex].name;
        }
        
        return result;
    }
    
    /**
     * Every level-specific command is removed before the category commands are added; helpCommand
     * is never removed, and adding a command already on the canvas has no effect in LCDUI.
     */
    public void showCategories() {
        inCategoryList = true;
        selectedIndex = 0;
        itemCount = AppData.categoryCount;
        lastFitIndex = 0;
        scrollOffset = 0;
        regionCount = 0;
        
        removeCommand(backCommand);
        removeCommand(addCommand);
        removeCommand(viewCommand);
        removeCommand(deleteCommand);
        removeCommand(okCommand);
        removeCommand(exitCommand);
        removeCommand(aboutCommand);
        
        addCommand(okCommand);
        addCommand(exitCommand);
        addCommand(aboutCommand);
        addCommand(helpCommand);

        repaint();
    }
    
    /**
     * index must be a valid category; its count becomes itemCount, and the record commands replace
     * the category ones.
     */
    public void openCategory(final int index)  {
        inCategoryList = false;
        selectedIndex = 0;
        itemCount = AppData.categories[index].count;
        categoryIndex = index;
        lastFitIndex = 0;
        scrollOffset = 0;
        regionCount = 0;
        
        removeCommand(backCommand);
        removeCommand(addCommand);
        removeCommand(viewCommand);
        removeCommand(deleteCommand);
        removeCommand(okCommand);
        removeCommand(exitCommand);
        removeCommand(aboutCommand);

        addCommand(backCommand);
        addCommand(addCommand);
        addCommand(viewCommand);
        addCommand(deleteCommand);
        addCommand(helpCommand);

        repaint();
    }
    
    private void handleKey(final int keyAction) {
        switch (keyAction) {
            // On an empty list itemCount-1 is -1, so DOWN sets selectedIndex to -1.
            case DOWN:  selectedIndex = Math.min(itemCount-1, selectedIndex+1);
                        break;
            
            case UP:    selectedIndex = Math.max(0, selectedIndex-1);
                        break;
            
            // FIRE does nothing on an empty list; otherwise it enters the category or opens the
            // selected record for editing.
            case FIRE:  if (itemCount != 0) {
                            if (true == inCategoryList) {
                                openCategory(selectedIndex);
                            }
                            else {
                                midlet.editRecord(categoryIndex, selectedIndex);
                            }
                        }
                        break;
        }
    }
    
    public void commandAction(final Command c, final Displayable d) {
        if (c == exitCommand) {
            midlet.exitApp(false);
        }
        else if (c == helpCommand) {
            HelpForm help = new HelpForm(midlet);
            help.setText(getHelpText());
            midlet.showForm(help);
        }
        else if (c == okCommand) {
            if (selectedIndex >= 0) {
                openCategory(selectedIndex);
            }
        }
        else if (c == aboutCommand) {
            midlet.showAbout();
        }
        else if (c == backCommand) {
            showCategories();
        }
        else if (c == addCommand) {
            midlet.addRecord(categoryIndex);
        }
        else if (c == viewCommand) {
            midlet.editRecord(categoryIndex, selectedIndex);
        }
        else if (c == deleteCommand) {
            // Reopening the category rereads its count and resets selection and scrolling to the
            // top.
            AppData.categories[categoryIndex].removeAt(selectedIndex);
            openCategory(categoryIndex);
        }
    }
        
    private void initCommands() throws Exception {
        background = AppData.loadImage("/menu_back.png");

        exitCommand = new Command(Strings.get("Exit"), Command.EXIT, 1);
        backCommand = new Command(Strings.get("Back"), Command.BACK, 1);
        okCommand = new Command(Strings.get("OK"), Command.OK, 1);
        helpCommand = new Command(Strings.get("Help"), Command.HELP, 1);
        // The four screen commands get priorities 10 to 13, so they rank after the priority-1
        // commands and in this order among themselves, since LCDUI treats a lower number as more
        // important.
        int priority = 10;
        addCommand = new Command(Strings.get("Add"), Command.SCREEN, priority++);
        viewCommand = new Command(Strings.get("View"), Command.ITEM, priority++);
        deleteCommand = new Command(Strings.get("Delete"), Command.SCREEN, priority++);
        aboutCommand = new Command(Strings.get("About"), Command.SCREEN, priority++);
        
        setCommandListener(this);
    }
    
    protected void keyPressed(final int keyCode) {
        // Keys are mapped to game actions, so only UP, DOWN and FIRE have any effect.
        final int keyAction = getGameAction(keyCode);
        
        handleKey(keyAction);
        
        repaint();
    }
    
    protected void paint(final Graphics g) {
        final int screenWidth = getWidth();
        final int screenHeight = getHeight();
        // Layout scales with the screen; for example a 240 by 320 screen gives a top margin of 16,
        // a row gap of 8 and a left margin of 24.
        int y = getHeight() / 20;
        final int yIncrement = y/2;
        final int xDelta = getWidth() / 10;
        
        g.drawImage(background, getWidth()/2, getHeight()/2, 
                    Graphics.HCENTER | Graphics.VCENTER);
        
        AppData.applyFont(g);
        
        String categoryTitle = getCategoryTitle();
        if (null != categoryTitle) {
            g.drawString(categoryTitle, getWidth() - xDelta, y, 
                         Graphics.TOP | Graphics.RIGHT);
            
            y += g.getFont().getHeight() + 2;
            g.drawLine(xDelta, y, getWidth() - xDelta, y);
            
            y += yIncrement;
        }
        
        boolean drawingAllItems = true;
        
        // When the selection reaches the row that was cut off last time, the list scrolls down one
        // row, capped at the last row.
        if (selectedIndex == lastFitIndex) {
            if (lastFitIndex != 0) {
                ++scrollOffset;
                scrollOffset = Math.min(itemCount - 1, scrollOffset);
            }
        }
        
        // When the selection is on the first painted row, the list scrolls up one so the row above
        // shows, stopping at 0; for example offset 3 with row 3 selected becomes offset 2.
        if (selectedIndex == scrollOffset) {
            --scrollOffset;
            scrollOffset = Math.max(0, scrollOffset);
        }
                
        if (itemCount == 0) {
            g.setColor(0);
            g.drawString(Strings.get("EmptyList"), xDelta, y, 0);
        }
        else {
            // Both are rebuilt on each paint, so they describe only the rows drawn now.
            regionCount = 0;
            lastFitIndex = 0;
            
            for (int i=scrollOffset; i < itemCount; ++i) {
                if (false == drawingAllItems) {
                    break;
                }
                    
                Image image = itemImage(i);
                
                if (selectedIndex == i) {
                    g.setColor(16711680);
                }
                else {
                    g.setColor(0);
                }
                
                // A row whose bottom would come within 25 pixels of the clip bottom is not drawn;
                // its index becomes lastFitIndex and the loop stops on the next pass.
                if ((y + (image.getHeight())) > (g.getClipHeight() - 25)) {
                    drawingAllItems = false;
                    lastFitIndex = i;
                }
                else {                                          
                    g.drawImage(image, xDelta, y, 0);
                    g.drawString(itemLabel(i), xDelta + (xDelta / 2) + image.getWidth(), y, 0);
                        
                    if (touchRegions[regionCount] == null) {
                        touchRegions[regionCount] = new TouchRegion();
                    }
                    // Each drawn row gets a full-width region from its top to its bottom edge,
                    // tagged with the row index that a hit returns.
                    touchRegions[regionCount++].setBounds(i, 0, y, getWidth(), y + image.getHeight());
                }
                y += image.getHeight() + yIncrement;
            }
            
            if (scrollOffset != 0) {
                g.setColor(16711680);
                g.drawLine(screenWidth - 30, 20, screenWidth - 20, 20);
                g.drawLine(screenWidth - 30, 20, screenWidth - 25,  10);
                g.drawLine(screenWidth - 20, 20, screenWidth - 25, 10);
            }
            
            // A down arrow at the bottom right shows that at least one row did not fit.
            if ((itemCount != 0) && (lastFitIndex != 0)) {
                g.setColor(16711680);
                g.drawLine(screenWidth - 30, screenHeight - 30, screenWidth - 20, screenHeight - 30);
                g.drawLine(screenWidth - 30, screenHeight - 30, screenWidth - 25, screenHeight - 20);
                g.drawLine(screenWidth - 20, screenHeight - 30, screenWidth - 25, screenHeight - 20);
            }
        }
    }
    
    protected void pointerPressed(int x, int y) {
        boolean notFound = true;
        // selectedIndex takes the index of the region hit. After a miss on every region, or with
        // no regions, it keeps its previous value.
        for (int i = 0; (i < regionCount) && (true == notFound); ++i) {
            int hit = touchRegions[i].hitTest(x, y);
            if (hit >= 0) {
                selectedIndex = hit;
                notFound = false;
            }
        }
        
        // A tap on a row both selects it and acts as FIRE, opening the category or record at once.
        if (false == notFound) {
            handleKey(FIRE);
        }
    }
}
