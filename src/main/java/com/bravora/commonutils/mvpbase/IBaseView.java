package com.bravora.commonutils.mvpbase;

/**
 * Marker of an MVP view: the screen side that a presenter drives.
 */
public interface IBaseView {
}
