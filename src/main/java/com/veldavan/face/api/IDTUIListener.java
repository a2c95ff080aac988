package com.veldavan.face.api;

/**
 * The caller's UI customisation, handed in through ToygerConfig.
 */
public interface IDTUIListener {
    /**
     * True keeps the close button on the left; false moves it to the right.
     */
    boolean onIsPageScanCloseImageLeft();
}
