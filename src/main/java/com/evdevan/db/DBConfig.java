/*
 * Declares an empty class with no fields or methods.
 */
package com.evdevan.db;

public class DBConfig {

}
