/*
 * Turns a LayoutConfig into positioned, styled keys for drawing and touch handling. The
 * constructor copies layout-wide values, then buildKeys walks the grid row by row, left to right.
 * Character cells become ImageKeys numbered per kind, and other cells become TextKeys with a label
 * and images; each key is styled by applyLayout and placed by applyGeometry relative to the key
 * before it. A final pass shifts rows whose right edge nearly matches the first row's. Afterwards
 * keyAt maps touch points to keys, while updateKeyStyle, updateKeyLabel and setHighlight change
 * keys in place and add them back to allKeys.
 */
package com.lorvatix.mobile.keyboardmodel;

import android.graphics.Typeface;

import com.lorvatix.mobile.sipkeyboard.SIPKeyboardType;

import java.util.ArrayList;
import java.util.HashSet;

public final class KeyboardModel {

    public com.lorvatix.mobile.keyboardlayout.LayoutConfig layout;
    public SIPKeyboardType sipKeyboardType;
    /**
     * Key does not override equals or hashCode, so the set holds each object once, and re-adding a
     * key already in it leaves it unchanged.
     */
    public HashSet<Key> allKeys;
    /**
     * Non-character keys; these are the only keys updateKeyStyle and updateKeyLabel touch.
     */
    public ArrayList<TextKey> textKeys;
    public ArrayList<ImageKey> imageKeys;
    public final KeyCache cache;
    public double width;
    public double height;
    /**
     * The full keyboard height divided by the row count, margins included; keyAt uses it to spot
     * keys that span two rows.
     */
    public double rowHeight;
    public int backgroundColor;
    public int layoutId;
    public boolean showBubble;
    public boolean canInputSpace;
    public boolean switchReorder;
    /**
     * Indexed [row][column]. Each row is created on first use with layout.params.columns[row]
     * slots.
     */
    public Key[][] keys;
    public KeyboardType keyboardType;
    public String[] letterLabels;
    public String[] digitLabels;
    public String[] symbolLabels;

    /**
     * An absent or invalid layout leaves the key lists empty, keys null and the sizes zero.
     */
    public KeyboardModel(com.lorvatix.mobile.keyboardlayout.LayoutConfig layout,
                  SIPKeyboardType type, KeyCache cache) {
        this.layout = layout;
        this.sipKeyboardType = type;
        this.cache = cache;
        this.allKeys = new HashSet<>();
        this.textKeys = new ArrayList<>();
        this.imageKeys = new ArrayList<>();
        if (layout == null || !layout.isValid()) {
            return;
        }
        layoutId = layout.getParams().getLayoutId();
        if (layout.getParams().getLetterTitles() != null) {
            // clone gives the model its own label array.
            letterLabels = layout.getParams().getLetterTitles().clone();
        }
        if (layout.getParams().getDigitTitles() != null) {
            digitLabels = layout.getParams().getDigitTitles().clone();
        }
        if (layout.getParams().getSymbolTitles() != null) {
            symbolLabels = layout.getParams().getSymbolTitles().clone();
        }
        width = this.layout.getParams().getWidth();
        // For example, a height of 216 over 4 rows gives rowHeight 54.
        height = rowHeight = this.layout.getParams().getHeight();
        rowHeight /= layout.getParams().getRowNumber();
        backgroundColor = layout.getParams().getBackgroundColor();
        showBubble = layout.getParams().isShowBubble();
        canInputSpace = layout.getParams().canInputSpace();
        switchReorder = layout.getParams().isSwitchReorder();
        keyboardType = KeyboardType.fromLayoutKeyboardType(this.layout.getKeyboard());
        keys = new Key[layout.getParams().getRowNumber()][];
        buildKeys();
    }

    /**
     * The index counts only keys of the same kind, e.g. the third letter key has index 2 and gets
     * letterLabels[2]. An index outside the array, or a non-character type, gives null.
     */
    public final String labelFor(ImageKey key) {
        int index = key.index;
        switch (key.type) {
            case DIGIT:
                if (index < 0 || index >= digitLabels.length) {
                    return null;
                }
                return digitLabels[index];
            case LETTER:
            case FERRY_LETTER:
                if (index < 0 || index >= letterLabels.length) {
                    return null;
                }
                return letterLabels[index];
            case SYMBOL:
                if (index < 0 || index >= symbolLabels.length) {
                    return null;
                }
                return symbolLabels[index];
            default:
                return null;
        }
    }

    /**
     * The label, null included, is passed to the supplied KeyCache.
     */
    public final long cacheIdOf(ImageKey key) {
        String label = labelFor(key);
        return cache.computeCacheId(label);
    }

    /**
     * Rebuilds the set from the grid, so every row must already have been created.
     */
    public final void refreshKeySet() {
        if (keys != null) {
            allKeys.clear();
            for (int i = 0; i < keys.length; i++) {
                for (int j = 0; j < keys[i].length; j++) {
                    allKeys.add(keys[i][j]);
                }
            }
        }
    }

    /**
     * An existing key in the cell is reused, so a rebuild restyles the same object. applyGeometry
     * must run before cacheIdOf, because labelFor switches on the type it sets; it also reads the
     * previous key in the row, which buildKeys has already placed.
     */
    public final void addKey(int i, int j, int serial) {
        if (keys[i] == null) {
            keys[i] = new Key[layout.params.columns[i]];
        }
        if (keys[i][j] == null) {
            keys[i][j] = new ImageKey();
        }
        Key key = keys[i][j];
        com.lorvatix.mobile.keyboardlayout.KeyItem keyItem = layout.getKeyParams(i, j);
        applyLayout(key, i, j);
        ImageKey imageKey = (ImageKey) key;
        imageKey.index = serial;
        imageKey.order = serial;
        imageKey.positionFixed = keyItem.positionFixed;
        imageKey.targetLayoutId = keyItem.target;
        applyGeometry(key, i, j);
        imageKey.cacheKey = cacheIdOf(imageKey);
        imageKeys.add(imageKey);
        allKeys.add(key);
    }

    public final void buildKeys() {
        textKeys.clear();
        width = layout.params.width;
        height = layout.params.height;
        // 解析布局
        if (layout == null || !layout.isValid()) {
            return;
        }
        // Letter and ferry-letter keys share one counter, while digits and symbols each have their
        // own. Counting runs row by row, e.g. ten letters in row 0 get 0 to 9, and the first
        // letter in row 1 gets 10.
        int letterId = 0, digitId = 0, symbolId = 0;
        for (int i = 0; i < layout.params.rowNumber; i++) {
            for (int j = 0; j < layout.params.columns[i]; j++) {
                com.lorvatix.mobile.keyboardlayout.KeyItem keyItem = layout.getKeyParams(i, j);
                if (keyItem.isCharacterKey()) {
                    if (keyItem.type == com.lorvatix.mobile.keyboardlayout.KeyType.LETTER
                            || keyItem.type == com.lorvatix.mobile.keyboardlayout.KeyType.FERRY_LETTER) {
                        addKey(i, j, letterId++);
                    } else if (keyItem.type == com.lorvatix.mobile.keyboardlayout.KeyType.DIGIT) {
                        addKey(i, j, digitId++);
                    } else {
                        addKey(i, j, symbolId++);
                    }
                } else {
                    if (keys[i] == null) {
                        keys[i] = new Key[layout.params.columns[i]];
                    }
                    if (keys[i][j] == null) {
                        keys[i][j] = new TextKey();
                    }
                    Key key = keys[i][j];
                    com.lorvatix.mobile.keyboardlayout.KeyStyle keyStyle =
                            layout.getKeyStyle(i, j);
                    applyLayout(key, i, j);
                    applyGeometry(key, i, j);
                    ((TextKey) key).label = keyStyle.title;
                    // key.type was set by applyGeometry just above, and this choice of default
                    // images depends on it.
                    switch (sipKeyboardType) {
                        case QWERT_KEYBOARD:
                            if (key.type == KeyType.DELETE) {
                                ((TextKey) key).normalImage = "complete_delete_normal";
                                ((TextKey) key).highlightImage = "complete_delete_highlight";
                            } else if (key.type == KeyType.CAPSLOCK) {
                                ((TextKey) key).normalImage = "complete_capslock_normal";
                                ((TextKey) key).highlightImage = "complete_capslock_highlight";
                            } else if (key.type == KeyType.DONE) {
                                ((TextKey) key).normalImage = "complete_done_normal";
                                ((TextKey) key).highlightImage = "complete_done_highlight";
                            } else if (key.type == KeyType.SPACE) {
                                ((TextKey) key).normalImage = "logo_image";
                                ((TextKey) key).highlightImage = "logo_image";
                            }
                            break;
                        default:
                            if (key.type == KeyType.DELETE) {
                                ((TextKey) key).normalImage = "digit_delete_normal";
                                ((TextKey) key).highlightImage = "digit_delete_highlight";
                            } else if (key.type == KeyType.DONE) {
                                ((TextKey) key).normalImage = "digit_done_normal";
                                ((TextKey) key).highlightImage = "digit_done_highlight";
                            }
                            break;
                    }
                    ((TextKey) key).targetLayoutId = keyItem.target;
                    if (keyStyle.imageNames != null
                            && keyStyle.imageNames.length == 2) {
                        ((TextKey) key).normalImage = keyStyle.imageNames[0];
                        ((TextKey) key).highlightImage = keyStyle.imageNames[1];
                    }
                    textKeys.add((TextKey) key);
                    allKeys.add(key);
                }
            }
        }
        // 各行末尾按键与首行末尾相差不超过5时，整体平移以对齐
        if (keys.length > 1) {
            Key[] firstRow = keys[0];
            for (int i = 1; i < keys.length; i++) {
                final Key[] row = keys[i];
                Key firstRowLastKey = firstRow[firstRow.length - 1];
                Key rowLastKey = row[row.length - 1];
                double bias = rowLastKey.left + rowLastKey.width - firstRowLastKey.left - firstRowLastKey.width;
                if (Math.abs(bias) <= 5) {
                    // Keys move left by bias starting from the row's end. After each move, a gap
                    // to the previous key wider than leftMargin stops the loop, so only the
                    // closely spaced run at the end of the row shifts. E.g. if the first row ends
                    // at 360 and this row at 363, bias is 3 and the trailing keys move 3 left.
                    for (int j = row.length - 1; j >= 0; j--) {
                        final Key current = row[j];
                        Key previous = null;
                        if (j > 0) {
                            previous = row[j - 1];
                        }
                        current.left -= bias;
                        if (previous != null && current.left - previous.left - previous.width > layout.params.leftMargin) {
                            break;
                        }
                    }
                }
            }
        }


    }

    /**
     * Compares the number of distinct built keys with the sum of the layout's column counts; with
     * no layout it reports true.
     */
    public final boolean isComplete() {
        if (layout != null) {
            int count = 0;
            for (int i = 0; i < layout.params.columns.length; i++) {
                count += layout.params.columns[i];
            }
            return count == allKeys.size();
        } else {
            return true;
        }
    }

    /**
     * Copies colours, sizes, border, shadow and bubble settings from the cell's style. The font
     * name is split on "-", and the key's typeface changes only when there are exactly two parts.
     * It becomes Typeface.DEFAULT_BOLD when the second part is "bold" and Typeface.DEFAULT
     * otherwise, e.g. "Roboto-bold" gives DEFAULT_BOLD and "Roboto" leaves it unchanged.
     */
    public final void applyLayout(Key key, int rowId, int columnId) {
        com.lorvatix.mobile.keyboardlayout.KeyStyle keyStyle =
                layout.getKeyStyle(rowId, columnId);
        key.normalTextColor = keyStyle.textColor;
        key.highlightTextColor = keyStyle.textHighlightColor;
        key.normalBackground = keyStyle.backgroundColor;
        key.highlightBackground = keyStyle.backgroundHighlightColor;
        if (keyStyle.fontName != null) {
            String[] temp = keyStyle.fontName.split("-");
            boolean isBold = false;
            if (temp.length > 1) {
                isBold = temp[1].equals("bold");
            }
            Typeface typeface = Typeface.create(keyStyle.fontName,
                    isBold ? Typeface.BOLD : Typeface.NORMAL);
            if (typeface != null) {
                if (temp.length == 2) {
                    key.typeface = temp[1].equals("bold") ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
                }
            }
        }
        key.textSize = keyStyle.fontSize;
        key.cornerRadius = keyStyle.cornerRadius;
        key.borderColor = keyStyle.borderColor;
        key.borderWidth = keyStyle.borderWidth;
        key.shadowColor = keyStyle.shadowColor;
        // Without a style offset the key keeps its current one, which is {0, 0} for a new key.
        if (keyStyle.shadowOffset != null) {
            key.shadowOffset = keyStyle.shadowOffset;
        }
        // A null result keeps the previous bubble typeface.
        Typeface bubbleTypeface = Typeface.create(keyStyle.bubbleFontName, Typeface.NORMAL);
        if (bubbleTypeface != null) {
            key.bubbleTypeface = bubbleTypeface;
        }
        key.bubbleFontSize = keyStyle.bubbleFontSize;
        key.bubblePaddingTop = keyStyle.bubblePaddingTop;
        key.bubblePaddingLeft = keyStyle.bubblePaddingLeft;
        key.bubblePosition = BubblePosition.fromLayoutBubblePosition(keyStyle.bubbleType);
    }

    /**
     * 根据坐标查找所在矩形
     *
     * @param x 坐标x
     * @param y 坐标y
     * @return 返回对应小键盘
     */
    public final Key keyAt(double x, double y) {
        // 坐标位于形外
        if (x < 0 || x > width || y < 0 || y > height) {
            return null;
        }
        if (layout == null) {
            return null;
        }
        // Each key's hit area grows by half the gap to each neighbour, or up to the keyboard edge
        // where there is none. Horizontal growth is capped at keySpacing; vertical growth is not.
        // Rows are scanned top to bottom, left to right, and the first key whose area holds the
        // point strictly inside wins.
        int rowCount = layout.params.rowNumber;
        for (int i = 0; i < rowCount; i++) {
            Key[] row = keys[i];
            for (int j = 0; j < row.length; j++) {
                Key key = row[j];
                // 查找前一行最接近的Key
                Key topKey = i == 0 ? null : keys[i - 1][0];
                Key bottomKey = null;
                if (i != rowCount - 1) {
                    // A key taller than rowHeight spans two rows, so its lower neighbour is two
                    // rows down; there is none when that would pass the last row.
                    if (key.height > rowHeight) {
                        if (i != rowCount - 2) {
                            bottomKey = keys[i + 2][0];
                        }
                    } else {
                        bottomKey = keys[i + 1][0];
                    }
                }
                // 查找前一列/后一列最接近的Key
                Key leftKey = j == 0 ? null : row[j - 1];
                Key rightKey = j == row.length - 1 ? null : row[j + 1];

                double dy1, dy2, dx1, dx2;
                dy1 = topKey == null ? key.top : (key.top - topKey.top - topKey.height) / 2.0;
                dy2 = bottomKey == null ? height - key.top - key.height
                        : (bottomKey.top - key.top - key.height) / 2.0;
                dx1 = leftKey == null ? key.left : (key.left - leftKey.left - leftKey.width) / 2.0;
                dx2 = rightKey == null ? width - key.left - key.width
                        : (rightKey.left - key.left - key.width) / 2.0;
                // E.g. take a key at left 10, width 30, with the next key at left 46. The gap of 6
                // gives dx2 = 3, so the key is hit for x below 43; with keySpacing 2, dx2 is
                // capped to 2 and the limit becomes 42.
                double keySpacing = layout.params.keySpacing;
                dx1 = dx1 > keySpacing ? keySpacing : dx1;
                dx2 = dx2 > keySpacing ? keySpacing : dx2;
                if (x > key.left - dx1 && x < key.left + key.width + dx2) {
                    if (y > key.top - dy1 && y < key.top + key.height + dy2) {
                        return key;
                    }
                }
            }
        }
        return null;
    }

    /**
     * targetLayoutId filters only SWITCH keys. Other types match on type alone. A null colour keeps
     * the current one.
     */
    public final void updateKeyStyle(KeyType type, Integer background,
                        Integer highlightBackground,
                        int targetLayoutId) {
        // Only text keys are scanned, so image keys are never changed here.
        for (int i = 0; i < textKeys.size(); i++) {
            TextKey key = textKeys.get(i);
            if (key.type == type &&
                    (type != KeyType.SWITCH || key.targetLayoutId == targetLayoutId)) {
                if (background != null) {
                    key.normalBackground = background;
                }
                if (highlightBackground != null) {
                    key.highlightBackground = highlightBackground;
                }
                allKeys.add(key);
            }
        }
    }

    public final void updateKeyLabel(KeyType type, String label,
                        Integer fontColor,
                        Integer highlightColor,
                        int textSize,
                        Typeface typeface) {
        for (int i = 0; i < textKeys.size(); i++) {
            TextKey key = textKeys.get(i);
            // Only SWITCH keys with target 0 are relabelled. A textSize of 0 keeps the current
            // size.
            if (key.type == type &&
                    (type != KeyType.SWITCH || key.targetLayoutId == 0)) {
                // The label is replaced even when null; only the colours, size and typeface have
                // keep-current values.
                key.label = label;
                if (fontColor != null) {
                    key.normalTextColor = fontColor;
                }
                if (highlightColor != null) {
                    key.highlightTextColor = highlightColor;
                }
                if (textSize != 0) {
                    key.textSize = textSize;
                }
                if (typeface != null) {
                    key.typeface = typeface;
                }
                allKeys.add(key);
            }
        }
    }

    /**
     * A null key, or a request that matches the current state, returns without change; otherwise
     * the state flips and the key is added back to allKeys.
     */
    public final void setHighlight(Key key, boolean isHighlight) {
        if (key == null) {
            return;
        }
        if (key.state == KeyState.Highlight && isHighlight) {
            return;
        }
        if (key.state == KeyState.Normal && !isHighlight) {
            return;
        }
        key.state = isHighlight ? KeyState.Highlight : KeyState.Normal;
        allKeys.add(key);
    }

    /**
     * Tops come from evenly divided rows: keyHeight = (height - topMargin - bottomMargin -
     * (rowNumber - 1) * rowSpacing) / rowNumber. For example, 216, 8, 8, 8 and 4 rows give 44,
     * which puts row 2 at 2 * 8 + 44 * 2 + 8 = 112. The key's own height still comes from its key
     * item.
     */
    public final void applyGeometry(Key key, int rowId, int columnId) {
        com.lorvatix.mobile.keyboardlayout.KeyItem keyItem =
                layout.getKeyParams(rowId, columnId);
        double[] point = new double[2];
        Key[] row = keys[rowId];
        double viewHeight = layout.params.height;
        double topMargin = layout.params.topMargin;
        double bottomMargin = layout.params.bottomMargin;
        double rowSpacing = layout.params.rowSpacing;
        int rowNumber = layout.params.rowNumber;
        double keyHeight = (viewHeight - topMargin - bottomMargin - (rowNumber - 1) * rowSpacing) / rowNumber;
        // The first key starts at its own left margin, which parseKeyParams defaults to the
        // layout's left margin. Later keys start that far right of the previous key's right edge,
        // defaulting to keySpacing, and share its top, so the previous key must already be placed.
        if (columnId == 0) {
            point[0] = keyItem.leftMargin;
            point[1] = topMargin;
            if (rowId != 0) {
                point[1] = rowId * rowSpacing + (keyHeight * rowId + topMargin);
            }
        } else {
            if (columnId <= row.length) {
                Key prevKey = row[columnId - 1];
                point[0] = prevKey.left + prevKey.width + keyItem.leftMargin;
                point[1] = prevKey.top;
            }
        }
        key.left = point[0];
        key.top = point[1];
        key.width = keyItem.width;
        key.height = keyItem.height;
        // The type set here drives buildKeys' image choice and labelFor.
        key.type = KeyType.fromLayoutKeyType(keyItem.type);
        key.descriptions = keyItem.desc;
    }

    /**
     * Maps a label, possibly null, to the id stored in ImageKey.cacheKey.
     */
    public interface KeyCache {
        long computeCacheId(String label);
    }
}
