/*
 * Holds a column, a row and an active flag as public mutable fields.
 */
package com.quatevo.leengl.wallpaper;

class Slot {
    public int column;
    public int row;
    public boolean active;

    public Slot(TexturedObject grid, int column, int row, boolean active) {
        this.column = column;
        this.row = row;
        this.active = active;
    }
}
