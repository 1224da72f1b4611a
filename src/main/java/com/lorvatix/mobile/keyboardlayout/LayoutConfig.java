/*
 * Parses a JSON keyboard description into layout-wide parameters and two per-cell maps, one of key
 * items and one of styles, keyed by names like "key_2_3". Each JSON entry names a row and a column
 * range. Each cell in the range starts from a clone of its existing entry, or of the input or
 * function default, and the entry's fields are then laid over it, so parsing twice merges the
 * results. KeyboardModel reads the result through getParams, getKeyParams and getKeyStyle once
 * isValid passes, and clone gives an independent copy of all three.
 */
package com.lorvatix.mobile.keyboardlayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 键盘布局解析
 */
public final class LayoutConfig extends KeyStyleBase implements Cloneable {

    /**
     * Layout-wide sizes and margins, created from the first keyboardParams block and parsed into
     * on later ones.
     */
    public KeyboardLayout params;
    /**
     * Per-cell styles under keyId names, plus two defaults: "key_n_n" for character keys and
     * "functionKey_n_n" for function keys.
     */
    public HashMap<String, KeyStyle> keyStyles;
    /**
     * Per-cell key items, named and defaulted the same way as keyStyles.
     */
    public HashMap<String, KeyItem> keyParams;
    public KeyboardType keyboard;

    /**
     * Each block is optional, and a null config does nothing. The order matters: new key items
     * read params.leftMargin and params.keySpacing, and parseKeyStyles falls back through
     * keyParams to choose a default style.
     */
    public final void parseLayout(JSONObject config) {
        // 解析布局
        if (config == null) {
            return;
        }
        if (config.has("keyboardParams")) {
            JSONObject keyboardParams = config.optJSONObject("keyboardParams");
            if (keyboardParams != null) {
                if (this.params == null) {
                    this.params = new KeyboardLayout(keyboardParams);
                } else {
                    this.params.parse(keyboardParams);
                }
            }
        }
        if (config.has("keyParams")) {
            try {
                parseKeyParams(config.optJSONObject("keyParams"));
            } catch (CloneNotSupportedException e) {
            }
        }
        if (config.has("keyStyles")) {
            try {
                parseKeyStyles(config.optJSONObject("keyStyles"));
            } catch (CloneNotSupportedException e) {
            }
        }
    }

    public LayoutConfig(JSONObject config) {
        // 初始化
        parseLayout(config);
    }

    public final KeyboardLayout getParams() {
        return params;
    }

    /**
     * Builds a cell's map key, e.g. keyId(2, 3) gives "key_2_3", which is the form parseKeyId
     * reads back.
     */
    public final String keyId(int rowId, int columnId) {
        return "key_" + rowId + "_" + columnId;
    }

    public final KeyItem getKeyParams(int rowId, int columnId) {
        String key = keyId(rowId, columnId);
        return keyParams.get(key);
    }

    public final KeyboardType getKeyboard() {
        return keyboard;
    }

    /**
     * The defaults are read from "normalInputKey" and "normalFunctionKey" only when the map is
     * first created. On later calls those JSON entries are skipped, like any other key that splits
     * into fewer than three parts.
     */
    public final void parseKeyParams(JSONObject keyParams) throws CloneNotSupportedException {
        if (keyParams == null) {
            return;
        }
        if (this.keyParams == null) {
            this.keyParams = new HashMap<>();
            KeyItem normalInput = new KeyItem(keyParams.optJSONObject("normalInputKey"));
            KeyItem normalFunction = new KeyItem(keyParams.optJSONObject("normalFunctionKey"));
            this.keyParams.put("key_n_n", normalInput);
            this.keyParams.put("functionKey_n_n", normalFunction);
        }
        Iterator<String> iter = keyParams.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            // For example, "key_1_0_4" yields row 1, columns 0 through 4, and "key_1_5" yields the
            // single column 5.
            int[] ids = parseKeyId(key);
            int rowId = ids[0];
            int start = ids[1];
            int end = ids[2];
            if (rowId == -1 || start == -1 || end == -1) {
                continue;
            }
            // Cells in the range are filled left to right, and each gets its own clone so they can
            // change independently.
            for (int colId = start; colId <= end; colId++) {
                JSONObject param = keyParams.optJSONObject(key);
                KeyType type = KeyType.fromName(param.optString("type"));
                boolean isCharacterKey = type == KeyType.LETTER ||
                        type == KeyType.DIGIT ||
                        type == KeyType.SYMBOL||
                        type == KeyType.FERRY_LETTER;
                String name = keyId(rowId, colId);
                // A cell set by an earlier entry or call is cloned from itself, so the JSON only
                // overlays its fields. Otherwise the character or function default is used, chosen
                // by this entry's type.
                KeyItem defaultKey = this.keyParams.get(name);
                if (defaultKey == null) {
                    defaultKey = this.keyParams.get(isCharacterKey ? "key_n_n" : "functionKey_n_n");
                }
                KeyItem currentKey = (KeyItem) defaultKey.clone();
                // A new cell's first column starts from the keyboard's left margin and later
                // columns from the key spacing; a cell parsed before keeps its own. This is set
                // before parse so the JSON can still override it.
                if (!this.keyParams.containsKey(name)) {
                    currentKey.leftMargin = colId == 0 ? this.params.leftMargin : this.params.keySpacing;
                }
                currentKey.parse(param);
                this.keyParams.put(keyId(rowId, colId), currentKey);
            }
        }
    }

    public final void parseKeyStyles(JSONObject keyStyles) throws CloneNotSupportedException {
        if (keyStyles == null) {
            return;
        }
        if (this.keyStyles == null) {
            this.keyStyles = new HashMap<>();
            KeyStyle normalInput = new KeyStyle(keyStyles.optJSONObject("normalInputKey"));
            KeyStyle normalFunction = new KeyStyle(keyStyles.optJSONObject("normalFunctionKey"));
            this.keyStyles.put("key_n_n", normalInput);
            this.keyStyles.put("functionKey_n_n", normalFunction);
        }
        Iterator<String> iter = keyStyles.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            int[] ids = parseKeyId(key);
            int rowId = ids[0];
            int start = ids[1];
            int end = ids[2];
            if (rowId == -1 || start == -1 || end == -1) {
                continue;
            }
            for (int colId = start; colId <= end; colId++) {
                // getKeyStyle returns the cell's own style if it has one, else the default for its
                // kind, so keyParams must already cover this cell.
                KeyStyle currentStyle = (KeyStyle) getKeyStyle(rowId, colId).clone();
                currentStyle.parse(keyStyles.optJSONObject(key));
                this.keyStyles.put(keyId(rowId, colId), currentStyle);
            }
        }
    }

    /**
     * The fallback reads the cell's keyParams entry to choose between the character and function
     * default, so the cell needs one.
     */
    public final KeyStyle getKeyStyle(int rowId, int columnId) {
        String key = keyId(rowId, columnId);
        KeyStyle style = this.keyStyles.get(key);
        if (style == null) {
            KeyItem item = keyParams.get(key);
            style = this.keyStyles.get(item.isCharacterKey() ? "key_n_n" : "functionKey_n_n");
        }
        return style;
    }

    /**
     * @return [rowId, columnStart, columnEnd]
     */
    public final int[] parseKeyId(String key) {
        // The first part is never read, so any prefix works. Keys with fewer than three parts
        // return all -1, which callers skip, and a non-numeric row or column makes Integer.valueOf
        // throw NumberFormatException.
        int[] targets = new int[]{-1, -1, -1};
        if (key == null || key.length() == 0) {
            return targets;
        }
        String[] results = key.split("_");
        if (results.length < 3) {
            return targets;
        }
        targets[0] = Integer.valueOf(results[1]);
        targets[1] = targets[2] = Integer.valueOf(results[2]);
        if (results.length > 3) {
            targets[2] = Integer.valueOf(results[3]);
        }
        return targets;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // params, keyParams and keyStyles are replaced by copies holding clones of each entry, so
        // parsing into the copy leaves this one unchanged. Map entries with null values are not
        // carried over.
        LayoutConfig config = (LayoutConfig) super.clone();
        if (params != null) {
            config.params = (KeyboardLayout) params.clone();
        }
        if (keyParams != null) {
            config.keyParams = new HashMap<>();
            for (Map.Entry<String, KeyItem> entry: keyParams.entrySet()) {
                if (entry.getValue() != null) {
                    config.keyParams.put(entry.getKey(), (KeyItem) entry.getValue().clone());
                }
            }
        }
        if (keyStyles != null) {
            config.keyStyles = new HashMap<>();
            for (Map.Entry<String, KeyStyle> entry: keyStyles.entrySet()) {
                if (entry.getValue() != null) {
                    config.keyStyles.put(entry.getKey(), (KeyStyle) entry.getValue().clone());
                }
            }
        }
        return config;
    }

    /**
     * The "key_n_n" and "functionKey_n_n" defaults live in keyParams too, so they also need a
     * positive width and height and a non-negative left margin. A config whose keyParams or
     * keyStyles block was never parsed is invalid.
     */
    public final boolean isValid() {
        if (params == null
                || keyParams == null
                || keyStyles == null) {
            return false;
        }
        if (keyParams.isEmpty()) {
            return false;
        }
        if (keyStyles.isEmpty()) {
            return false;
        }
        if (params.width <= 0
                || params.height <= 0
                || params.rowNumber <= 0
                || params.topMargin < 0
                || params.bottomMargin < 0
                || params.leftMargin < 0
                || params.keySpacing < 0
                || params.rowSpacing < 0) {
            return false;
        }
        for (Map.Entry<String, KeyItem> entry: keyParams.entrySet()) {
            KeyItem item = entry.getValue();
            if (item.leftMargin < 0
                    || item.width <= 0
                    || item.height <= 0) {
                return false;
            }
        }
        return true;
    }
}
