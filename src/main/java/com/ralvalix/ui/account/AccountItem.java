package com.ralvalix.ui.account;

/**
 * One saved account of the user table.
 */
public class AccountItem {
    public String name;
    public String pwd;
}
