package com.renmetia.pencilsketchportrait;

/**
 * Identifies which part of the crop frame the user's finger is currently
 * touching (the action buttons or one of the resize bounds).
 */
enum TouchRegion {
    /** Top-left delete button. */
    DELETE_BTN,
    /** Top-right confirm button. */
    CONFIRM_BTN,
    /** Bottom-right resize button. */
    RESIZE_BTN,
    /** Bottom-left flip button. */
    FLIP_BTN,
    /** Top bound handle (vertical resize). */
    TOPBOUNDS,
    /** Bottom bound handle (vertical resize). */
    BOTTOMBOUNDS,
    /** Left bound handle (horizontal resize). */
    LEFTBOUNDS,
    /** Right bound handle (horizontal resize). */
    RIGHTBOUNDS,
    /** No active touch region. */
    NONE
}
