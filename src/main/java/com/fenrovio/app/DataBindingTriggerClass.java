/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.fenrovio.app;

public class DataBindingTriggerClass {
}
