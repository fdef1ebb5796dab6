/*
 * Empty class declaring no fields, constructors or methods.
 */
package com.welnovo.cw.view;

public class CustomTabHost {

}
