/*
 * Declares PubliChatViewActivity as an empty class with no fields or methods.
 */
package com.lormelix.publicnumber;

public class PubliChatViewActivity {
}
