package com.is.android.components.menu;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MenuItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines the section object, which can be either a {@link Fragment} or an
 * {@link Intent} statement.
 *
 * It also holds a reference associated {@link MenuItem}, and its unique type.
 */
public class Section<Fragment> {

    public static final int HOME = 0;
    public static final int TRIP = 1;
    public static final int SCHEDULES = 2;
    public static final int OTHERMODES = 3;
    public static final int AROUNDME = 4;
    public static final int CIRCULATION = 5;
    public static final int LINESTRAFFIC = 6;
    public static final int FLIGHT = 7;
    public static final int NETWORKPLAN = 8;
    public static final int FAVORITES = 9;
    public static final int SETTINGS = 10;
    public static final int USERJOURNEYS = 11;

    /**
     * No constant takes the value 12.
     */
    public static final int REGISTER = 13;
    public static final int CONTACTUS = 14;
    public static final int AD = 15;
    public static final int EVENT = 16;
    public static final int SURVEY = 17;
    public static final int SWITCHRIDESHARING = 18;
    public static final int PACALABS = 19;
    public static final int MYANNEMASSE = 20;
    public static final int TRIPLINKANNEMASSE = 21;


    /**
     * All the unique sections that are available.
     */
    @Type

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    /**
     * Defaults to 0, which reads as HOME until setType is called.
     */
    @Type private int type;

    /**
     * The section title.
     */
    private String title;

    /**
     * The target Intent instance.
     */
    private Intent targetIntent;

    /**
     * The target Fragment instance.
     */
    private Fragment targetFragment;

    /**
     * The section reference item from the drawer.
     */
    private MenuItem menuItem;

    /**
     * @return The unique type.
     */
    @Type
    public int getType() {
        return type;
    }
    /**
     * @return The section title.
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The section menu item id.
     */
    public int getItemId() {
        // Requires setMenuItem to have been called first. Otherwise this throws a
        // NullPointerException, as do visible and invisible.
        return menuItem.getItemId();
    }

    /**
     * @return true if this section is a {@link Fragment}.
     */
    public boolean isFragment() {
        // Setting one target never clears the other, so isFragment and isIntent can both return
        // true.
        return targetFragment != null;
    }

    /**
     * @return The {@link Fragment} instance.
     */
    public Fragment getTargetFragment() {
        return targetFragment;
    }

    /**
     * @return The {@link Intent} instance.
     */
    public Intent getTargetIntent() {
        return targetIntent;
    }

    /**
     * @return The section's menu item object.
     */
    public MenuItem getMenuItem() {
        return menuItem;
    }

    /**
     * @return true if this section is an {@link Intent}.
     */
    public boolean isIntent() {
        return targetIntent != null;
    }

    /**
     * Set a title to this section.
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets a target {@link Intent} statement to this section.
     *
     * @param targetIntent
     */
    public void setTarget(Intent targetIntent) {
        this.targetIntent = targetIntent;
    }

    /**
     * Sets the unique type of this section.
     */
    public void setType(@Type int type) {
        this.type = type;
    }

    /**
     * Sets a target {@link Fragment} to this section.
     *
     * @param fragment
     */
    public void setTarget(Fragment fragment) {
        // Fragment here is the class's type parameter, so any non-null object stored here makes
        // isFragment return true.
        this.targetFragment = fragment;
    }

    /**
     * Set the associated menu item from the drawer.
     *
     * @param menuItem
     */
    public void setMenuItem(MenuItem menuItem) {
        // A null item is stored first and then throws at the title check below.
        this.menuItem = menuItem;

        // A non-empty menu title replaces any title set earlier, while a null or empty one keeps
        // the current title. Call setTitle afterwards to override the menu text.
        if (!TextUtils.isEmpty(menuItem.getTitle())) {
            this.title = menuItem.getTitle().toString();
        }

    }

    /**
     * Hides the associated menu item from the drawer.
     */
    public void invisible(){
        menuItem.setVisible(false);
    }

    /**
     * Show the associated menu item from the drawer.
     */
    public void visible(){
        menuItem.setVisible(true);
    }
}
