package com.is.android.components.menu;

/**
 * Listens for section clicks.
 */
public interface SectionListener {
    /**
     * Tells which {@link Section} was clicked.
     *
     * @param section The clicked {@link Section}.
     */
    void onClick(Section section);
}
