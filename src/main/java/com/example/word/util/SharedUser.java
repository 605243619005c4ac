/*
 * Plain holder of four public strings about a user and a package name, with no behaviour.
 */
package com.example.word.util;

public class SharedUser {
    public String pkgName;
    public String name;
    public String userName;
    public String userId;
}
