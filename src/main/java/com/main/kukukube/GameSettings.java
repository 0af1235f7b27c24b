package com.main.kukukube;

/**
 * Settings shared by the colour test screens for the life of the process.
 */
public class GameSettings {

    /**
     * Created on first getInstance call. There is no locking, so it is meant for one thread.
     */
    static GameSettings instance;

    /**
     * 1 easy, 2 medium, 3 hard; scores are multiplied by it and ColorPalette orders its pairs by it.
     */
    public int difficulty = 1;
    public boolean brightnessOn;
    /**
     * Set when a timed round is left; WelcomeActivity clears it.
     */
    public boolean gameEnded;

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }
}
