/*
 * Declares an empty class with no fields or methods.
 */
package com.lormelix.manager;

public class SettingManager {

}
