/*
 * Holds one round category's name and the player's answer, which starts empty. toString returns
 * the name so list widgets display it; the no-argument constructor leaves both fields null.
 */
package com.galsario.stadtlandfluss;

public class Game1_MainCategory {

    public String name;
    public String input;

    public Game1_MainCategory() {
    }

    public Game1_MainCategory(String name) {
        this.name = name;
        this.input = "";
    }

    public Game1_MainCategory(String name, String input) {
        this.name = name;
        this.input = input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
