/*
 * Pairs a text label with two int icon values, one for the normal state and one for the chosen
 * state. Values come from the three-argument constructor or the setters; the empty constructor
 * leaves both icons 0 and the text null.
 */
package com.talvatia.mgr.model;

public class ItemFragmentModel {

    private int normalIcon;
    private int chooseIcon;
    private String text;

    public int getNormalIcon() {
        return normalIcon;
    }

    public void setNormalIcon(int normalIcon) {
        this.normalIcon = normalIcon;
    }

    public int getChooseIcon() {
        return chooseIcon;
    }

    public void setChooseIcon(int chooseIcon) {
        this.chooseIcon = chooseIcon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ItemFragmentModel(int normalIcon, int chooseIcon, String text) {
        this.normalIcon = normalIcon;
        this.chooseIcon = chooseIcon;
        this.text = text;
    }

    public ItemFragmentModel() {
    }


}
