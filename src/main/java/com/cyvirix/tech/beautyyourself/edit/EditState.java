package com.cyvirix.tech.beautyyourself.edit;

/**
 * An item on the picture that can be taken in and out of edit mode.
 */
public interface EditState {
    void setInEdit(boolean inEdit);
}
