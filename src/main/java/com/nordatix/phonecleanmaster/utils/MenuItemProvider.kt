/*
 * Each page returns resource ids: a string for its title and a drawable for its icon.
 */
package com.nordatix.phonecleanmaster.utils

/**
 * A page of the main screen: the title and the tab icon it shows under.
 */
interface MenuItemProvider {
    fun getTitleRes(): Int
    fun getIconRes(): Int
}
