/*
 * A visible phase of the cycle that always hands over to the ending state.
 */
package com.quatevo.wallpaper.christmastree.lite.state;

public class ActiveState extends State {

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public State next() {
        return State.endingState;
    }

}
