/*
 * Empty class with no fields, methods or constructors of its own.
 */
package com.lormelix.adv.data;

public class ThridAdReginalVo {
}
