package net.belvevo.belvevoAdnet.sdk.settings;

import java.util.ArrayList;

public final class AdSettings {
    private int width;
    private int height;
    private int type;
    private int count;
    private String url;
    private String text;
    private String imageUrl;
    private ArrayList items = null;
    private ArrayList entries = new ArrayList();
    private String label;

    private void setEntries(ArrayList arraylist) {
        entries = arraylist;
    }

    private void setType(int i) {
        type = i;
    }

    private void setLabel(String s) {
        label = s;
    }

    private String getLabel() {
        return label;
    }

    private String getUrl() {
        return url;
    }

    private int getType() {
        return type;
    }

    private ArrayList getEntries() {
        return entries;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int i) {
        width = i;
    }

    public final void setImageUrl(String s) {
        imageUrl = s;
    }

    public final void setItems(ArrayList arraylist) {
        items = arraylist;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int i) {
        count = i;
    }

    public final void setUrl(String s) {
        url = s;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int i) {
        height = i;
    }

    public final void setText(String s) {
        text = s;
    }

    public final ArrayList addEntry(String s) {
        entries.add(s);
        return entries;
    }

    public final ArrayList getItems() {
        return items;
    }

    public final String getText() {
        return text;
    }

    public final String getImageUrl() {
        return imageUrl;
    }
}
