/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.welnovo.cw.utils;

public class GetPhoneContact {
}
