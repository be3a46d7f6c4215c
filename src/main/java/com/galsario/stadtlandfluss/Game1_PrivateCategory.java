package com.galsario.stadtlandfluss;

/**
 * A private category: its name, and whether the receiver has it in play.
 */
public class Game1_PrivateCategory {

    public String name;
    public boolean isActive;

    public Game1_PrivateCategory(String name, boolean isActive) {
        this.name = name;
        this.isActive = isActive;
    }
}
