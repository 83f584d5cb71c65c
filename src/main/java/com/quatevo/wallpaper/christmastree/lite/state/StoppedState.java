package com.quatevo.wallpaper.christmastree.lite.state;

/**
 * Hidden step in the state cycle; always advances to startingState.
 */
public class StoppedState extends State {

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public State next() {
        return State.startingState;
    }

}
