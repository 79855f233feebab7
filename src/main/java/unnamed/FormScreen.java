/*
 * Displays a page of server-supplied items on a full-screen canvas and lets the user move through
 * it, edit its fields, and follow or submit it. Items arrive through setItems or are parsed in
 * onMessage into the shared formItems vector. paint flows named items as wrapping text and lays
 * out each other kept item as a one-line control, writing every item's first line, last line and
 * row height back into it. Key handling, the focus helpers and computeContentHeight all work from
 * those painted line numbers and from the items' selected flags, so line numbers only mean
 * something after a paint. FIRE opens a TextBox or CheckList editor whose result commandAction
 * writes back, follows a link, or serializes the fields for upload, and the replies come back
 * through onMessage.
 */
package unnamed;

import com.renteria.portal.immcclient.ESSQ;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the canvas, as the CommandListener for the two pop-up editors it creates, and as the
 * MessageHandler that receives replies to the requests it starts.
 */
public final class FormScreen
extends CommandCanvas
implements MessageHandler, CommandListener
{

    /**
     * Holds ServerReply items in display order, and layout, focus and submission all scan it by
     * index. It is null until setItems or an onMessage reply with items, and setItems must be
     * given a non-null vector because its loop calls size() unguarded.
     */
    public Vector formItems;

    /**
     * This holds a line number from the layout built in paint, matched against each item's firstLine.
     * It is not a position in formItems.
     */
    public int focusedLine;

    /**
     * Highest line number the last paint reached. DOWN stops at it, and nextFocus allows stepping
     * up to two lines past it when nothing is selected.
     */
    public int maxLine;

    /**
     * Progress screen shown while a request is in flight; onMessage dismisses it and sets it back
     * to null.
     */
    public ProgressScreen progressScreen;

    /**
     * Told of the new screen in the constructor and handed currentUrl when a reply's second flag
     * asks for it.
     */
    public PageListener parent;

    /**
     * URL of the last request started by loadUrl or loadUrlFrom; onMessage pushes it to parent.
     */
    public String currentUrl;

    /**
     * When non-null, "command_" links are passed here; otherwise they go to commonUI.showRequest.
     */
    public LotteryApp app;

    /**
     * Supplies the request API via getApi(), the error screen and short messages shown over the
     * current screen.
     */
    public ESSQ commonUI;

    /**
     * Option editor created on FIRE; commandAction recognises it by comparing the displayable
     * against this reference.
     */
    public CheckList selectBox;

    /**
     * Text editor created on FIRE and matched by identity in commandAction.
     */
    public TextBox inputBox;

    /**
     * Recreated each time an editor opens, so commandAction compares against the instance attached
     * to the editor that is open.
     */
    public Command okCommand;

    public Command returnCommand;

    public boolean showHistoryRequest;

    public FormScreen(MIDlet site, String label, PageListener callbackForm, LotteryApp app, ESSQ ui, int cmdId, boolean showHistoryRequest)
    {
        super(site, label, null);
        focusedLine = 0;
        setFullScreenMode(true);
        parent = callbackForm;
        if (callbackForm != null)
        {
            // The parent receives the constructor's flag here, before app and commonUI are
            // assigned.
            callbackForm.onStateChanged(this, showHistoryRequest);
        }
        this.app = app;
        commonUI = ui;
    }

    /**
     * Installs a new item list, selects the first item only when it is a link, then chooses soft
     * keys: the menu commands if any item is a submit action (type 104), otherwise the back
     * command in place of the confirm command.
     */
    public final void setItems(Vector items)
    {
        formItems = items;
        boolean hasSubmitAction = false;
        if (formItems != null && formItems.size() > 0)
        {
            focusedLine = 0;
            ServerReply formItem;
            if ((formItem = (ServerReply) formItems.firstElement()).url != null && !formItem.url.equals(""))
            {
                formItem.selected = true;
            }
        }
        for (int m = 0; m < formItems.size(); m++)
        {
            ServerReply item;
            // One type-104 item is enough, so the scan breaks at the first one.
            if ((item = (ServerReply) formItems.elementAt(m)).payload != null && item.payload.actionType == 104)
            {
                hasSubmitAction = true;
                break;
            }
        }
        if (hasSubmitAction)
        {
            LotteryApp.setMenuCommands(this);
            return;
        }
        // Same command choice as onMessage makes after parsing a reply.
        removeCommand(LotteryApp.confirmCommand);
        addCommand(LotteryApp.backCommand);
    }

    /**
     * Lays out and draws items top-down, tracking a line counter, a pen x and a row y. Each item's
     * firstLine, lastLine and rowHeight are written back during layout, so the focus methods and
     * computeContentHeight depend on an earlier paint. Any exception ends the frame silently,
     * leaving whatever was drawn so far.
     */
    public final void paint(Graphics g)
    {
        try{
        StringBuffer stringbuffer = new StringBuffer();
        int screenWidth = getWidth();
        int height = getHeight();
        int currentFontHeight = font.getHeight();
        g.setClip(0, 0, screenWidth, height);
        g.setFont(font);
        g.setColor(backgroundColor);
        g.fillRect(0, 0, getWidth(), height);
        g.setColor(textColor);
        int scrollOffset = 0;
        // This is the y of the focused line from computeContentHeight, not the total content
        // height; scrolling keys off it.
        int contentHeight = computeContentHeight();
        if (contentHeight > (height - softKeyBarHeight) - 20)
        {
            // Shifts content up so the focused line lands near the bottom. Example: height 320,
            // softKeyBarHeight 40, titleBarHeight 30, contentHeight 300: 300 > 260, so offset =
            // 320 - 40 - 300 - 30 - 30 = -80.
            scrollOffset = (height - softKeyBarHeight - contentHeight - titleBarHeight) - 30;
        }
        // Later visibility checks add getTranslateY(), which includes this offset, to compare rows
        // against screen coordinates.
        g.translate(0, scrollOffset);
        int line = 0;
        // A pen x equal to two paddings marks the start of a line; the space-insertion test below
        // relies on this value.
        int x = padding * 2;
        int row = titleBarHeight + padding;
        ServerReply prevItem = null;
        ServerReply curItem;
        // Layout stops once a row drops below the soft key bar. Items further down keep whatever
        // first and last line and row height an earlier paint gave them, and focus movement works from those
        // values.
        for (int itemIndex = 0; formItems != null && itemIndex < formItems.size() && row + g.getTranslateY() <= height - softKeyBarHeight; itemIndex++)
        {
            // Items with a non-empty name are flowed as wrapping text; all other items are laid
            // out as one-line controls.
            if ((curItem = (ServerReply) formItems.elementAt(itemIndex)).name != null && !curItem.name.equals(""))
            {
                // Only a closable previous item forces a line break; otherwise this text continues
                // on the same line from the pen x the previous text left.
                if (prevItem != null && prevItem.closable)
                {
                    line++;
                    x = padding * 2;
                    row += prevItem != null ? prevItem.rowHeight : rowHeight;
                }
                // first line taken by this item; the text may wrap onto further lines
                int startLine = line;
                curItem.rowHeight = rowHeight;
                stringbuffer.setLength(0);
                stringbuffer.append(curItem.name);
                if (curItem.url != null)
                {
                    // Painting a link on the focused line selects it through focusItem, so paint
                    // can change the selection.
                    if (focusedLine == line)
                    {
                        focusItem(focusedLine);
                    }
                    // Links are drawn in colour 255, which is pure blue as an RGB value.
                    g.setColor(255);
                } else
                {
                    g.setColor(textColor);
                }
                g.setFont(font);
                StringBuffer lineBuffer = new StringBuffer();
                // The name is measured one character at a time. Each character is appended to
                // lineBuffer, and a segment is drawn when it reaches the right margin or the text
                // ends.
                for (int charIndex = 0; charIndex < stringbuffer.length() && row + g.getTranslateY() <= height - softKeyBarHeight; charIndex++)
                {
                    // A space separates two links that share a line. prevItem is set whenever x is
                    // away from the line start, since only a previous text item moves x.
                    if (charIndex == 0 && x != 2 * padding && prevItem.url != null && !prevItem.url.equals("") && curItem.url != null && !curItem.url.equals(""))
                    {
                        lineBuffer.append(" ");
                    }
                    lineBuffer.append(stringbuffer.charAt(charIndex));
                    // Wrap test against screenWidth - 4*padding. Example: width 240, padding 2
                    // gives a limit of 232; from x 4 a segment wraps once its width reaches 228.
                    // The last character never wraps here and is drawn with the final segment even
                    // if it overflows.
                    if (x + font.stringWidth(lineBuffer.toString()) >= screenWidth - 4 * padding && charIndex < stringbuffer.length() - 1)
                    {
                        if (lineBuffer.length() > 0 && !lineBuffer.equals(" "))
                        {
                            // Segments above the top edge are not drawn, but they still advance
                            // line and row, so line numbers stay the same whatever the scroll.
                            if (row + g.getTranslateY() > 0)
                            {
                                if (curItem.selected)
                                {
                                    g.setColor(255);
                                    // Wrapped segments get a full-height highlight, while the
                                    // final segment below uses rowHeight - 2*padding.
                                    g.fillRect(x, padding + row, font.stringWidth(lineBuffer.toString()), rowHeight);
                                }
                                if (curItem.url != null)
                                {
                                    if (curItem.selected)
                                    {
                                        g.setColor(0xffffff);
                                    } else
                                    {
                                        g.setColor(255);
                                    }
                                } else
                                {
                                    g.setColor(textColor);
                                }
                                // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the string hangs
                                // from (x, row + padding).
                                g.drawString(lineBuffer.toString(), x, row + padding, 20);
                            }
                            lineBuffer.delete(0, lineBuffer.length());
                            x = padding * 2;
                            line++;
                            row += rowHeight;
                        }
                        continue;
                    }
                    // Characters before the last one that did not trigger a wrap just accumulate;
                    // only the last character falls through to draw what remains.
                    if (charIndex != stringbuffer.length() - 1 || lineBuffer.length() <= 0)
                    {
                        continue;
                    }
                    if (row + g.getTranslateY() > 0)
                    {
                        if (curItem.selected)
                        {
                            g.setColor(255);
                            g.fillRect(x, padding + row, font.stringWidth(lineBuffer.toString()), rowHeight - 2 * padding);
                        }
                        if (curItem.url != null)
                        {
                            if (curItem.selected)
                            {
                                g.setColor(0xffffff);
                            } else
                            {
                                g.setColor(255);
                            }
                        } else
                        {
                            g.setColor(textColor);
                        }
                        g.drawString(lineBuffer.toString(), x, row + padding, 20);
                    }
                    // After the final segment, x moves past it so a following text item without
                    // closable can continue on the same line.
                    x += font.stringWidth(lineBuffer.toString());
                    lineBuffer.delete(0, lineBuffer.length());
                }

                // firstLine is the item's first line and lastLine its last; for a one-line item they are
                // equal.
                curItem.firstLine = startLine;
                curItem.lastLine = line;
            } else
            {
                // Items with neither a name nor a payload, and type-103 items, take no line. The
                // continue also skips the prevItem update at the end of the loop.
                if (curItem.payload == null || curItem.payload.actionType == 103)
                {
                    continue;
                }
                // Each control starts on a fresh line and row, with x back at the line start.
                line++;
                x = padding * 2;
                if (prevItem != null)
                {
                    // A previous item with rowHeight 0 adds the default rowHeight instead.
                    row += prevItem.rowHeight == 0 ? rowHeight : prevItem.rowHeight;
                }
                curItem.firstLine = line;
                curItem.lastLine = line;
                curItem.rowHeight = rowHeight;
                // Types 100, 107 and 106 are drawn as a label, then the value, inside a framed
                // box.
                if (curItem.payload.actionType == 100 || curItem.payload.actionType == 107 || curItem.payload.actionType == 106)
                {
                    String shownValue = "";
                    if (curItem.payload.value != null && !curItem.payload.value.equals(""))
                    {
                        shownValue = curItem.payload.value;
                        // Type 106 values are drawn as one asterisk per character, so "abc" shows
                        // as "***".
                        if (curItem.payload.actionType == 106)
                        {
                            StringBuffer mask = new StringBuffer();
                            for (int maskIndex = 0; maskIndex < shownValue.length(); maskIndex++)
                            {
                                mask.append("*");
                            }

                            shownValue = mask.toString();
                        }
                    }
                    int labelWidth = 0;
                    if (curItem.payload.label != null)
                    {
                        labelWidth = font.stringWidth(curItem.payload.label);
                    }
                    g.setColor(textColor);
                    if (curItem.payload.label != null)
                    {
                        // Controls centre text vertically by adding (rowHeight - fontHeight) / 2
                        // to row. Example: rowHeight 24 and font height 16 give an offset of 4.
                        g.drawString(curItem.payload.label, x, row + (rowHeight - currentFontHeight) / 2, 20);
                    }
                    if (curItem.payload.value != null && !curItem.payload.value.equals(""))
                    {
                        g.drawString(shownValue, x + labelWidth + 4 * padding, row + (rowHeight - currentFontHeight) / 2, 20);
                    }
                    if (curItem.selected)
                    {
                        g.setColor(0xff0000);
                    } else
                    {
                        g.setColor(textColor);
                    }
                    // The frame begins two paddings after the label and is red (0xff0000) while
                    // the item is selected.
                    g.drawRect(x + labelWidth + 2 * padding, row + 1, screenWidth - labelWidth - padding * 8, rowHeight - 1);
                } else
                if (curItem.payload.actionType == 102)
                {
                    // Type 102 shows the label of the option whose value equals the current value.
                    g.setColor(textColor);
                    int optionIndex = -1;
                    if (curItem.payload.value != null && !curItem.payload.value.equals(""))
                    {
                        String optionLabel = "";
                        // The first match wins. If nothing matches, the label stays empty and
                        // optionIndex stays -1, so no arrow is drawn below.
                        for (int i = 0; i < curItem.payload.optionValues.length; i++)
                        {
                            if (!curItem.payload.optionValues[i].equals(curItem.payload.value))
                            {
                                continue;
                            }
                            optionLabel = curItem.payload.optionLabels[i];
                            optionIndex = i;
                            break;
                        }

                        g.drawString(optionLabel, x + 4 * padding, row + (rowHeight - currentFontHeight) / 2, 20);
                    }
                    if (curItem.selected)
                    {
                        g.setColor(0xff0000);
                    } else
                    {
                        g.setColor(textColor);
                    }
                    int inset = 0;
                    // arrow shows in which directions the selection can still move
                    if (optionIndex > 0 && optionIndex < curItem.payload.optionValues.length - 1)
                    {
                        g.drawImage(IconUtil.verticalArrowIcon(), (screenWidth - 4 * padding) - inset - IconUtil.verticalArrowIcon().getWidth(), row + 1 + (rowHeight - IconUtil.verticalArrowIcon().getHeight()) / 2, 20);
                    } else
                    if (optionIndex == 0)
                    {
                        g.drawImage(IconUtil.upArrowIcon(), (screenWidth - 4 * padding) - inset - IconUtil.upArrowIcon().getWidth(), row + 1 + (rowHeight - IconUtil.upArrowIcon().getHeight()) / 2, 20);
                    } else
                    if (optionIndex == curItem.payload.optionValues.length - 1)
                    {
                        g.drawImage(IconUtil.downArrowIcon(), (screenWidth - 4 * padding) - inset - IconUtil.downArrowIcon().getWidth(), row + 1 + (rowHeight - IconUtil.downArrowIcon().getHeight()) / 2, 20);
                    }
                    g.drawRect((x + inset + 2 * padding) - 0, row + 1, screenWidth - inset - padding * 8, rowHeight - 1);
                } else
                if (curItem.payload.actionType == 104)
                {
                    // Type 104 is a button: its label, or a fixed default string when the label is
                    // null, inside a frame two paddings wider than the text.
                    g.setColor(textColor);
                    g.drawString(curItem.payload.label != null ? curItem.payload.label : "\u63d0\u4ea4", x + 4 * padding, row + (rowHeight - currentFontHeight) / 2, 20);
                    if (curItem.selected)
                    {
                        g.setColor(0xff0000);
                    } else
                    {
                        g.setColor(textColor);
                    }
                    g.drawRect(x + 2 * padding, row + 1, font.stringWidth(curItem.payload.label != null ? curItem.payload.label : "\u63d0\u4ea4") + 2 * padding, rowHeight - 1);
                }
            }
            // Only items that were laid out become prevItem, so skipped items never affect spacing
            // or link separation.
            prevItem = curItem;
        }

        g.setFont(font);
        g.setColor(0xff0000);
        ServerReply disItem;
        if ((disItem = findItemAtFocus()) != null)
        {
            // The cursor icon sits at the left edge, vertically centred in the focused row at
            // contentHeight - rowHeight. Example: contentHeight 140, rowHeight 20 and icon height
            // 10 give y 125. The default rowHeight is used when no item covers focusedLine.
            g.drawImage(IconUtil.cursorIcon(), 0, (contentHeight - disItem.rowHeight) + (disItem.rowHeight - IconUtil.cursorIcon().getHeight()) / 2, 20);
        } else
        {
            g.drawImage(IconUtil.cursorIcon(), 0, (contentHeight - rowHeight) + (rowHeight - IconUtil.cursorIcon().getHeight()) / 2, 20);
        }
        // When layout stopped at the soft key bar, maxLine is the last line reached, not the last
        // line of the content.
        maxLine = line;
        // The offset is undone before super.paint, so the superclass draws in unshifted
        // coordinates.
        g.translate(0, -scrollOffset);
        super.paint(g);
        }
        catch(Exception e){}
    }

    /**
     * Right-key movement. With nothing selected, it selects the first item whose first line is one
     * past the given line, if that line is below maxLine + 2. Otherwise it deselects the
     * current item. If that item starts on the given line and is not last in the list, the next
     * item with a url or payload is selected and its line returned. In every other case the
     * selection ends up cleared and the line is returned as passed.
     */
    private int nextFocus(int line)
    {
        int focusedIndex;
        // The first branch runs only when nothing is selected and line is below maxLine + 2.
        if ((focusedIndex = findFocusedIndex()) < 0 && line < maxLine + 2)
        {
            line++;
            for (int i = 0; i < formItems.size(); i++)
            {
                ServerReply curItem;
                // Unlike previousFocus, any payload qualifies here, including type 103.
                if ((curItem = (ServerReply) formItems.elementAt(i)).firstLine != line || curItem.url == null && curItem.payload == null)
                {
                    continue;
                }
                curItem.selected = true;
                return line;
            }

        }
        ServerReply item = null;
        if (focusedIndex >= 0)
        {
            (item = (ServerReply) formItems.elementAt(focusedIndex)).selected = false;
            if (item.firstLine == line && focusedIndex < formItems.size() - 1)
            {
                for (int i = focusedIndex + 1; i < formItems.size(); i++)
                {
                    item = (ServerReply) formItems.elementAt(i);
                    if (item.url != null || item.payload != null)
                    {
                        item.selected = true;
                        return item.firstLine;
                    }
                }

            }
        }
        // When nothing was selected and no item starts on line + 1, the incremented value comes
        // back, so repeated presses walk down empty lines one at a time.
        return line;
    }

    /**
     * Left-key mirror of nextFocus. With nothing selected and line at least 1, it selects the
     * first item starting on line - 1 that has a URL or a payload other than type 103. Otherwise
     * it deselects the current item and, if that item starts on line, selects the nearest earlier
     * item that qualifies and returns its firstLine. Without a match it returns line - 1 when
     * nothing was selected, and line unchanged when something was.
     */
    private int previousFocus(int line)
    {
        int target = line;
        int focusedIndex;
        if ((focusedIndex = findFocusedIndex()) < 0 && target >= 1)
        {
            target--;
            for (int i = 0; i < formItems.size(); i++)
            {
                ServerReply item;
                if ((item = (ServerReply) formItems.elementAt(i)).firstLine != target || item.url == null && (item.payload == null || item.payload.actionType == 103))
                {
                    continue;
                }
                item.selected = true;
                return target;
            }

        }
        ServerReply item = null;
        if (focusedIndex >= 0)
        {
            (item = (ServerReply) formItems.elementAt(focusedIndex)).selected = false;
            if (item.firstLine == line)
            {
                for (int i = focusedIndex - 1; i >= 0; i--)
                {
                    item = (ServerReply) formItems.elementAt(i);
                    if (item.url != null || item.payload != null && item.payload.actionType != 103)
                    {
                        item.selected = true;
                        return item.firstLine;
                    }
                }

            }
        }
        return target;
    }

    /**
     * Keeps the current selection if it starts on line. Otherwise it clears it and selects the
     * first item starting on line that has a URL or a payload other than type 103. When none does,
     * nothing stays selected, so moving onto a wrapped item's second line drops the highlight.
     */
    private void focusItem(int line)
    {
        int focusedIndex;
        ServerReply curItem = null;
        if ((focusedIndex = findFocusedIndex()) >= 0)
        {
            curItem = (ServerReply) formItems.elementAt(focusedIndex);
        }
        if (curItem != null && curItem.firstLine == line)
        {
            return;
        }
        if (curItem != null)
        {
            curItem.selected = false;
        }
        for (int i = 0; i < formItems.size(); i++)
        {
            ServerReply item;
            if ((item = (ServerReply) formItems.elementAt(i)).firstLine != line || item.url == null && (item.payload == null || item.payload.actionType == 103))
            {
                continue;
            }
            item.selected = true;
            break;
        }

    }

    /**
     * Linear scan that returns the first selected item's index, or -1 when none is selected or
     * formItems is null.
     */
    private int findFocusedIndex()
    {
        if (formItems != null)
        {
            for (int itemIndex = 0; itemIndex < formItems.size(); itemIndex++)
            {
                if (((ServerReply) formItems.elementAt(itemIndex)).selected)
                {
                    return itemIndex;
                }
            }

        }
        return -1;
    }

    /**
     * Ignores keys while the canvas is not shown. Keys 1 and 3, codes ±21 and ±22, and codes -6
     * and -7 go to the superclass unless isActionKey claims them.
     */
    public final void keyPressed(int keyCode)
    {
        if (!isShown())
        {
            return;
        }
        if ((keyCode == KEY_NUM1 || keyCode == KEY_NUM3 || Math.abs(keyCode) == 21 || Math.abs(keyCode) == 22 || keyCode == -6 || keyCode == -7) && !isActionKey(keyCode))
        {
            super.keyPressed(keyCode);
            return;
        }
        if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP)
        {
            if (focusedLine > 0)
            {
                focusedLine--;
            }
            focusItem(focusedLine);
            repaint();
        } else
        if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN)
        {
            // DOWN only moves while below maxLine, and focus changes only when it moves.
            if (focusedLine < maxLine)
            {
                focusedLine++;
                focusItem(focusedLine);
            }
            repaint();
        } else
        if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE)
        {
            // FIRE acts on the selected item. Items without a URL but with a payload open an
            // editor or submit; items with a URL follow it.
            int focusedIndex = -1;
            if ((focusedIndex = findFocusedIndex()) >= 0)
            {
                ServerReply item = (ServerReply) formItems.elementAt(focusedIndex);
                if ((item.url == null || item.url.equals("")) && item.payload != null)
                {
                    if (item.payload.actionType == 100 || item.payload.actionType == 107 || item.payload.actionType == 106)
                    {
                        int maxLength;
                        if ((maxLength = item.payload.maxLength) == 0)
                        {
                            // A maxLength of 0 falls back to 64 characters.
                            maxLength = 64;
                        }
                        // TextBox throws if the current value is longer than maxLength or breaks
                        // the constraint.
                        int constraints = TextField.ANY;
                        if (item.payload.actionType == 107)
                        {
                            constraints = TextField.NUMERIC;
                        } else
                        if (item.payload.actionType == 106)
                        {
                            constraints = TextField.PASSWORD;
                        }
                        // The editor's title is the item's label, and a null value starts the box
                        // empty.
                        inputBox = new TextBox(item.payload.label, item.payload.value != null ? item.payload.value : "", maxLength, constraints);
                        okCommand = new Command("\u786e\u8ba4", Command.ITEM, 1);
                        returnCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
                        inputBox.addCommand(okCommand);
                        inputBox.addCommand(returnCommand);
                        inputBox.setCommandListener(this);
                        // The editor replaces this canvas; commandAction brings the canvas back on
                        // either command.
                        Display.getDisplay(super.midlet).setCurrent(inputBox);
                    } else
                    if (item.payload.actionType == 102)
                    {
                        // Each option value is added with its label as subtitle. commandAction
                        // later stores selectBox.getSubtitle(selectBox.selected) as the value, and
                        // paint matches that against optionValues.
                        selectBox = new CheckList(super.midlet, item.payload.label, true);
                        for (int optionIndex = 0; optionIndex < item.payload.optionValues.length; optionIndex++)
                        {
                            selectBox.addItemWithSubtitle(item.payload.optionValues[optionIndex], item.payload.optionLabels[optionIndex]);
                        }

                        okCommand = new Command("\u786e\u8ba4", Command.ITEM, 1);
                        returnCommand = new Command("\u8fd4\u56de", Command.BACK, 1);
                        selectBox.addCommand(okCommand);
                        selectBox.addCommand(returnCommand);
                        selectBox.setCommandListener(this);
                        Display.getDisplay(super.midlet).setCurrent(selectBox);
                    } else
                    if (item.payload.actionType == 104)
                    {
                        // Only a submit target starting with "submit_local" submits; other
                        // type-104 items do nothing on FIRE.
                        if (item.payload.target.startsWith("submit_local"))
                        {
                            submitForm(item);
                            return;
                        }
                    }
                } else
                if (item.url != null && !item.url.equals(""))
                {
                    // tel: links go to platformRequest. If it throws, a fixed message is shown on
                    // the current screen and the canvas stays.
                    if (item.url.startsWith("tel:"))
                    {
                        try
                        {
                            super.midlet.platformRequest(item.url);
                            return;
                        }
                        catch (Exception exception)
                        {
                            commonUI.showOnCurrent("呼叫被拒绝");
                        }
                        return;
                    }
                    if (item.url.startsWith("command_"))
                    {
                        // "command_" links are handed to the application when one is set,
                        // otherwise to commonUI together with this screen.
                        if (app != null)
                        {
                            app.handleLink(item);
                        } else
                        {
                            commonUI.showRequest(item, this);
                        }
                        return;
                    }
                    // Any other link opens a new screen that shares parent, app and commonUI. That
                    // screen appears only when its own reply reaches its onMessage, and the
                    // progress screen gets this canvas.
                    FormScreen formscreen = new FormScreen(super.midlet, "稍后", parent, app, commonUI, -1, false);
                    formscreen.loadUrlFrom(this, item.url);
                    return;
                }
            }
        } else
        if (keyCode == KEY_NUM4 || getGameAction(keyCode) == LEFT)
        {
            focusedLine = previousFocus(focusedLine);
            repaint();
        } else
        if (keyCode == KEY_NUM6 || getGameAction(keyCode) == RIGHT)
        {
            focusedLine = nextFocus(focusedLine);
            repaint();
        }
    }

    /**
     * Swaps commands only when oldCommand is found, by identity, in the superclass command vector;
     * otherwise nothing changes.
     */
    public final void replaceCommand(Command oldCommand, Command newCommand)
    {
        for (int id = 0; id < super.commands.size(); id++)
        {
            if (oldCommand == super.commands.elementAt(id))
            {
                removeCommand(oldCommand);
                addCommand(newCommand);
                return;
            }
        }

    }

    /**
     * Serializes the form for upload: the submit item's value, then target, actionType and, for
     * types 100, 102, 103, 106 and 107, value for each item whose target starts with
     * "submit_field". The field count is not written into the bytes but passed beside them.
     * Example: two fields give value, target1, type1, value1, target2, type2, value2, with count
     * 2. Any exception leaves the display unchanged.
     */
    private void submitForm(ServerReply submitItem)
    {
        byte data[] = null;
        try
        {
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            IconUtil.writeString(dataoutputstream, submitItem.payload.value);
            int submitFieldCount = 0;
            for (int i = 0; i < formItems.size(); i++)
            {
                ServerReply curFormItem;
                if ((curFormItem = (ServerReply) formItems.elementAt(i)).payload == null || !curFormItem.payload.target.startsWith("submit_field"))
                {
                    continue;
                }
                submitFieldCount++;
                IconUtil.writeString(dataoutputstream, curFormItem.payload.target);
                dataoutputstream.writeInt(curFormItem.payload.actionType);
                if (curFormItem.payload.actionType == 107 || curFormItem.payload.actionType == 106 || curFormItem.payload.actionType == 100 || curFormItem.payload.actionType == 102 || curFormItem.payload.actionType == 103)
                {
                    IconUtil.writeString(dataoutputstream, curFormItem.payload.value);
                }
            }

            // DataOutputStream does not bytearrayoutputstream, so the array already holds every field before
            // close.
            data = bytearrayoutputstream.toByteArray();
            dataoutputstream.close();
            bytearrayoutputstream.close();
            // The progress screen is built with this canvas as its second argument.
            progressScreen = new ProgressScreen(super.midlet, this, null, 3);

            // The upload is started before the progress screen is shown; its reply arrives at
            // onMessage.
            commonUI.getApi().uploadBytes(submitFieldCount, data, submitItem.payload.value, this, progressScreen);
            Display.getDisplay(super.midlet).setCurrent(progressScreen);
        }
        catch (Exception exception)
        {}
    }

    /**
     * Handles only the two editors. OK writes the result into the selected item's payload, Return
     * discards it, and both show this canvas again. The selected item is looked up at OK time;
     * this works because the canvas, and with it the selection keys, is hidden while an editor is
     * open.
     */
    public final void commandAction(Command c, Displayable d)
    {
        if (d == inputBox)
        {
            if (c == okCommand)
            {
                if (inputBox.getString() == null)
                {
                    // A null string leaves the text editor on screen.
                    return;
                }
                ((ServerReply) formItems.elementAt(findFocusedIndex())).payload.value = inputBox.getString();
            } else
            if (c != returnCommand)
            {
                return;
            }
        } else
        if (d == selectBox)
        {
            if (c == okCommand)
            {
                ((ServerReply) formItems.elementAt(findFocusedIndex())).payload.value = selectBox.getSubtitle(selectBox.selected);
            } else
            if (c != returnCommand)
            {
                return;
            }
        } else
        {
            return;
        }
        Display.getDisplay(super.midlet).setCurrent(this);
    }

    /**
     * Records the URL, shows a progress screen built with this canvas, and sends the request; the
     * reply comes to onMessage. Exceptions are swallowed, so a failed start leaves the display as
     * it was.
     */
    public final void loadUrl(String formUrl)
    {
        try
        {
            currentUrl = formUrl;
            progressScreen = new ProgressScreen(super.midlet, this, null, 3);
            commonUI.getApi().sendEmptyRequest(this, progressScreen, formUrl);
            Display.getDisplay(super.midlet).setCurrent(progressScreen);
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Used for a screen not yet shown. The title image is cleared and the progress screen is built
     * with prevCanvas instead of this canvas.
     */
    private void loadUrlFrom(CommandCanvas prevCanvas, String targetUrl)
    {
        try
        {
            super.titleImage = null;
            currentUrl = targetUrl;
            progressScreen = new ProgressScreen(super.midlet, prevCanvas, null, 3);
            commonUI.getApi().sendEmptyRequest(this, progressScreen, targetUrl);
            Display.getDisplay(super.midlet).setCurrent(progressScreen);
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Dismisses any progress screen first. A non-zero resultCode shows an error screen with text,
     * or a fixed message when text is null. Reply type 419 shows this canvas with a fixed
     * confirmation. Any other reply is parsed from the stream in a fixed order: two flags, a
     * header skipped by IconUtil.skipHeader, an item count, then the items.
     */
    public final void onMessage(int resultCode, String message, String text, int replyType, DataInputStream in)
    throws Exception
    {
        if (progressScreen != null)
        {
            progressScreen.dismiss();
            progressScreen = null;
        }
        if (resultCode != 0)
        {
            super.titleImage = null;
            if (text == null)
            {
                commonUI.showScreen("出现错误，情稍后再试！", null);
            } else
            {
                commonUI.showScreen(text, null);
            }
            return;
        }
        if (replyType == 419)
        {
            Display.getDisplay(super.midlet).setCurrent(this);
            commonUI.showOnCurrent("操作成功");
            return;
        }
        boolean setCurrentOnly = in.readBoolean();
        // The second flag decides whether currentUrl is pushed to parent, which must then be
        // non-null.
        boolean pushUrl = in.readBoolean();
        IconUtil.skipHeader(in);
        int itemCount;
        // A count of zero or less keeps the previous formItems, or null, and adds nothing.
        if ((itemCount = in.readInt()) > 0)
        {
            formItems = new Vector(itemCount);
        }
        boolean hasSubmitAction = false;
        for (int i = 0; i < itemCount; i++)
        {
            ServerReply formItem;
            (formItem = new ServerReply()).readFrom(in);
            formItems.addElement(formItem);
            if (formItem.payload != null && formItem.payload.actionType == 104)
            {
                hasSubmitAction = true;
            }
        }
        // Selection is reset here as in setItems. firstLine values stay as the new items were read
        // until the repaint below lays them out.
        if (formItems != null && formItems.size() > 0)
        {
            focusedLine = 0;
            ServerReply formItem;
            if ((formItem = (ServerReply) formItems.firstElement()).url != null && !formItem.url.equals(""))
            {
                formItem.selected = true;
            }
        }
        if (pushUrl)
        {
            parent.pushPage(currentUrl);
        }
        if (hasSubmitAction)
        {
            LotteryApp.setMenuCommands(this);
        } else
        {
            removeCommand(LotteryApp.confirmCommand);
            addCommand(LotteryApp.backCommand);
        }
        // Showing and repainting recomputes every line number for the new items.
        Display.getDisplay(super.midlet).setCurrent(this);
        repaint();
    }

    // y offset of the focused line, used to scroll it into view
    private int computeContentHeight()
    {
        // Walks items in order, adding row heights until it reaches focusedLine and skipping
        // type-103 items. It returns at the first item starting after focusedLine, or inside an
        // item whose lines run past focusedLine.
        if (formItems == null)
        {
            return 0;
        }
        int line = 0;
        ServerReply prevFormItem = null;
        int y = titleBarHeight;
        int i = 0;
        for (i = 0; i < formItems.size(); i++)
        {
            ServerReply curItem;
            if ((curItem = (ServerReply) formItems.elementAt(i)).payload != null && curItem.payload.actionType == 103)
            {
                continue;
            }
            if (curItem.firstLine > focusedLine)
            {
                // Items after the focused line add nothing, so y is the top of the focused row.
                return y;
            }
            // focusedLine lies inside this item, at or after firstLine and before lastLine.
            if (focusedLine < curItem.lastLine)
            {
                line = curItem.firstLine;
                if (curItem.url != null && !curItem.url.equals("") && curItem.lastLine > curItem.firstLine && prevFormItem != null && curItem.firstLine != prevFormItem.lastLine)
                {
                    line--;
                }
                // Example: y so far 100, firstLine 3, rowHeight 20, focusedLine 5 gives 100 + 40 =
                // 140. The line-- step for a wrapped link that does not share the previous row
                // gives 160.
                y += curItem.rowHeight * (focusedLine - line);
                return y;
            }
            // An item that starts on the line where the previous one ended shares that row, so
            // only its extra wrapped rows add height. Example: firstLine 2, lastLine 4, rowHeight 20 adds
            // 40 when shared and 60 otherwise.
            if (prevFormItem != null && prevFormItem.lastLine == curItem.firstLine)
            {
                if (curItem.lastLine > curItem.firstLine)
                {
                    y += curItem.rowHeight * (curItem.lastLine - curItem.firstLine);
                }
            } else
            {
                y += curItem.rowHeight * ((curItem.lastLine - curItem.firstLine) + 1);
            }
            prevFormItem = curItem;
        }
        return y;
    }

    /**
     * Returns the item whose firstLine equals focusedLine. Otherwise it returns the item starting
     * before focusedLine whose successor starts after it. Example: firstLines 0, 2, 5 with
     * focusedLine 3 return the second item. With firstLines 0 and 2 and focusedLine 4, the last
     * item is never tested this way, so the result is null.
     */
    private ServerReply findItemAtFocus()
    {
        if (formItems == null)
        {
            return null;
        }
        for (int itemIndex = 0; itemIndex < formItems.size(); itemIndex++)
        {
            ServerReply reply;
            if ((reply = (ServerReply) formItems.elementAt(itemIndex)).firstLine == focusedLine)
            {
                return reply;
            }
            if (reply.firstLine >= focusedLine || itemIndex == formItems.size() - 1)
            {
                continue;
            }
            if ((reply = (ServerReply) formItems.elementAt(itemIndex + 1)).firstLine > focusedLine)
            {
                return (ServerReply) formItems.elementAt(itemIndex);
            }
        }

        return null;
    }
}
